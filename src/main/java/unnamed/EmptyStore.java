/*
 * Cache source that keeps nothing: prune ignores the given entries, and newEntry always returns a
 * new SimpleEntry.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzot;

import java.util.Set;

public final class EmptyStore implements CacheSource {

    @Override
    public final void prune(Set<zzot> entries) {
    }

    @Override
    public final Entry newEntry() {
        return new SimpleEntry();
    }
}
