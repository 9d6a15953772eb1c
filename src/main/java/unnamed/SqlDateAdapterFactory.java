/*
 * Gives Gson its SqlDateTypeAdapter only for java.sql.Date. The class is compared by identity, so
 * subclasses are excluded. Every other type gets null, which tells Gson to try its next factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.SqlDateTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;

/**
 * Creates a type adapter for java.sql.Date
 */
public final class SqlDateAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        @SuppressWarnings("unchecked")
        TypeAdapter<T> presentValue = (TypeAdapter<T>) (rawType == Date.class ? new SqlDateTypeAdapter() : null);

        return presentValue;
    }
}
