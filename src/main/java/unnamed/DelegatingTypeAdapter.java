/*
 * Gson adapter that always reads through a fixed delegate but, when writing, may switch to the
 * adapter for the value's runtime class. resolveType decides whether the runtime class replaces
 * the declared type, and write then looks up that type's adapter, keeping the delegate when the
 * lookup is reflective and the delegate is not.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public DelegatingTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    /**
     * Only Object, a type variable or a plain Class is replaced by the value's class; other
     * declared types such as parameterized ones, and any null value, keep the declared type.
     * Example: declared Object with a String value resolves to String.
     */
    public final Type resolveType(Type declaredType, Object value) {
        if (value != null) {
            if (declaredType == Object.class || (declaredType instanceof TypeVariable) || (declaredType instanceof java.lang.Class<?>)) {
                declaredType = value.getClass();
            } else {
                return declaredType;
            }
        }
        return declaredType;
    }

    @Override
    public T read(JsonReader jsonReader) throws IOException {
        // Reading uses the delegate only, since there is no value yet whose class could be
        // inspected.
        return delegate.read(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, T value) throws IOException {
        TypeAdapter chosen = delegate;
        Type runtimeType = resolveType(declaredType, value);
        // Identity check: when the declared Class is already the value's class, getClass returns
        // that same object and no lookup happens.
        if (runtimeType != declaredType) {
            chosen = gson.getAdapter(TypeToken.get(runtimeType));
            // Prefer the declared adapter over a reflective one for the runtime type.
            if ((chosen instanceof ReflectiveTypeAdapterFactory.Adapter)
                    && !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = delegate;
            }
        }
        chosen.write(jsonWriter, value);
    }
}
