/*
 * Base for a named evaluator with a fixed set of input keys: subclasses compute a zzl from a map
 * of inputs and report whether they are reusable. Callers can use hasRequiredKeys first to check
 * that the available keys cover all required ones.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ConfigKeyGroup {
    public final String name;
    public final Set<String> requiredKeys;

    /**
     * Duplicate keys in the varargs collapse into one entry; with no keys, hasRequiredKeys returns
     * true for any set.
     */
    public ConfigKeyGroup(String str, String... strArr) {
        this.name = str;
        this.requiredKeys = new HashSet<>(strArr.length);
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            this.requiredKeys.add(strArr[i]);
        }
    }

    public String getName() {
        return this.name;
    }

    public final boolean hasRequiredKeys(Set<String> set) {
        return set.containsAll(this.requiredKeys);
    }

    public abstract zzl evaluate(Map<String, zzl> map);

    public abstract boolean isReusable();

    public Set<String> getRequiredKeys() {
        return this.requiredKeys;
    }
}
