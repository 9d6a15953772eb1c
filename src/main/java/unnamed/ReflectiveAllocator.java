/*
 * Gson allocator that creates objects by invoking a supplied static method with the requested
 * class and Object.class.
 */
package unnamed;

import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveAllocator extends UnsafeAllocator {
    public final Method newInstanceMethod;

    public ReflectiveAllocator(Method newInstanceMethod) {
        super();
        this.newInstanceMethod = newInstanceMethod;
    }

    @Override
    public <T> T newInstance(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        // Rejects types that cannot be instantiated, such as interfaces and abstract classes,
        // before the reflective call is made.
        UnsafeAllocator.assertInstantiable(type);
        return (T) this.newInstanceMethod.invoke(null, type, Object.class);
    }
}
