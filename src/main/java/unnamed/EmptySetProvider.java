/*
 * A singleton Provider whose get returns Collections.emptySet(), the shared immutable empty set,
 * so callers receive no elements and cannot add any.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptySetProvider implements Provider {
    public static final EmptySetProvider instance = new EmptySetProvider();

    public static Provider getInstance() {
        return instance;
    }

    @Override
    public Object get() {
        return Collections.emptySet();
    }
}
