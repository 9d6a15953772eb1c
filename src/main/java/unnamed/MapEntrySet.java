/*
 * Live entry-set view over a ComparableKeyMap: size, clear and iteration act on the map directly,
 * while add and remove become put and remove calls on it.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class MapEntrySet extends AbstractSet {
    public final ComparableKeyMap map;

    public MapEntrySet(ComparableKeyMap map) {
        this.map = map;
    }

    /**
     * The tag is ignored, so this constructor behaves exactly like the one-argument form.
     */
    public MapEntrySet(ComparableKeyMap map, AccessTag tag) {
        this(map);
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(this.map, null);
    }

    @Override
    public boolean contains(Object o) {
        // An argument that is not a Map.Entry throws ClassCastException instead of returning
        // false.
        Map.Entry e = (Map.Entry) o;
        Object value = this.map.get(e.getKey());
        Object v = e.getValue();
        // Values are compared by identity first, so two nulls count as a match, but only for a key
        // the map holds.
        return value == v && (v != null || this.map.containsKey(e.getKey())) || value != null && value.equals(v);
    }

    @Override
    public boolean remove(Object o) {
        Map.Entry e = (Map.Entry) o;
        // Removes only when key and value both match; for example, entry (k, 2) leaves a map
        // holding k -> 1 unchanged and returns false.
        if (this.contains(e)) {
            this.map.remove(e.getKey());
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Object o) {
        Map.Entry e = (Map.Entry) o;
        // An entry already present with an equal value is a no-op returning false. A different
        // value for an existing key replaces the old one. The key must be Comparable or the cast
        // throws.
        if (!this.contains(e)) {
            this.map.put((Comparable) e.getKey(), e.getValue());
            return true;
        }
        return false;
    }
}
