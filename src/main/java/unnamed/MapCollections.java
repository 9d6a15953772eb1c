/*
 * Gives an index-based key/value store standard Set and Collection views of its keys, values and
 * entries, built only on the abstract index operations a subclass supplies. Each view reads
 * through getColumn, column 0 for keys and 1 for values, and writes back through removeAt, put,
 * setValueAt or clearAll, so views stay live over the backing data. The three views are created on
 * first request and then cached in the nullable fields. Iterators walk indices upward and step
 * back after removing, so they rely on removeAt shifting later entries down by one.
 */
package unnamed;

import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class MapCollections<K, V> {
    @Nullable
    public MapCollections<K, V>.EntrySetView entrySetView;
    @Nullable
    public MapCollections<K, V>.KeySetView keySetView;
    @Nullable
    public MapCollections<K, V>.ValuesCollection valuesView;

    /**
     * Must return a negative number when the key is absent; views treat any index of zero or more
     * as a hit.
     */
    public abstract int indexOfKey(Object obj);

    /**
     * Same contract as indexOfKey but for values; with duplicate values the returned index decides
     * which entry is found or removed.
     */
    public abstract int indexOfValue(Object obj);

    /**
     * Used by the key set's bulk operations, which go through the Map's containsKey, remove and
     * keySet rather than indices.
     */
    public abstract Map<K, V> getMap();

    /**
     * Number of entries; valid indices run from 0 to getSize() - 1.
     */
    public abstract int getSize();

    // column 0 is the key, column 1 the value
    public abstract Object getColumn(int index, int column);

    /**
     * Replaces the value at an index; its result is what setValue on an iterated entry returns.
     */
    public abstract V setValueAt(int index, V value);

    /**
     * Shared by clear() on all three views.
     */
    public abstract void clearAll();

    /**
     * Only EntrySetView.addAll adds through this; its change report depends on put altering
     * getSize() for a new key.
     */
    public abstract void put(K key, V v);

    /**
     * Iterators and the values view's removeAll and retainAll expect later entries to move down
     * one index afterwards.
     */
    public abstract void removeAt(int index);

    public Set<K> getKeySet() {
        if (this.keySetView == null) {
            this.keySetView = new KeySetView();
        }
        return this.keySetView;
    }

    public Collection<V> getValues() {
        if (this.valuesView == null) {
            this.valuesView = new ValuesCollection();
        }
        return this.valuesView;
    }

    /**
     * Live key view: lookups use indexOfKey, removal uses removeAt, and add or addAll throw
     * UnsupportedOperationException.
     */
    final class KeySetView implements Set<K> {
        KeySetView() {
        }

        public boolean add(K k) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            MapCollections.this.clearAll();
        }

        public boolean contains(Object obj) {
            return MapCollections.this.indexOfKey(obj) >= 0;
        }

        public boolean containsAll(Collection<?> collection) {
            return MapCollections.containsAllKeys(MapCollections.this.getMap(), collection);
        }

        public boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        /**
         * Sums key hashes with null counted as 0, the Set hash rule, so it matches a HashSet of
         * the same keys. Example: keys "a" and null give 97 + 0 = 97.
         */
        public int hashCode() {
            int result = 0;
            int i = MapCollections.this.getSize() - 1;
            while (i >= 0) {
                Object obj = MapCollections.this.getColumn(i, 0);
                result += obj == null ? 0 : obj.hashCode();
                i--;
            }
            return result;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<K> iterator() {
            return new ColumnIterator<>(0);
        }

        public boolean remove(Object obj) {
            int index = MapCollections.this.indexOfKey(obj);
            if (index < 0) {
                return false;
            }
            MapCollections.this.removeAt(index);
            return true;
        }

        /**
         * Works through getMap(), so removal must reach this store through that Map's remove.
         */
        public boolean removeAll(Collection<?> collection) {
            return MapCollections.removeAllKeys(MapCollections.this.getMap(), collection);
        }

        public boolean retainAll(Collection<?> collection) {
            return MapCollections.retainAllKeys(MapCollections.this.getMap(), collection);
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        /**
         * Copies keys in index order into a new array of exactly getSize() length.
         */
        public Object[] toArray() {
            return MapCollections.this.toObjectArray(0);
        }

        public <T> T[] toArray(T[] array) {
            return MapCollections.this.toTypedArray(array, 0);
        }
    }

    /**
     * Live values view; it is not a Set and overrides neither equals nor hashCode, so it compares
     * by identity.
     */
    final class ValuesCollection implements Collection<V> {
        ValuesCollection() {
        }

        public boolean add(V v) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            MapCollections.this.clearAll();
        }

        public boolean contains(Object obj) {
            return MapCollections.this.indexOfValue(obj) >= 0;
        }

        public boolean containsAll(Collection<?> collection) {
            for (Object item : collection) {
                if (!contains(item)) {
                    return false;
                }
            }
            return true;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        public Iterator<V> iterator() {
            return new ColumnIterator<>(1);
        }

        /**
         * Removes a single entry, the one indexOfValue returns, even when several hold the value.
         */
        public boolean remove(Object obj) {
            int index = MapCollections.this.indexOfValue(obj);
            if (index < 0) {
                return false;
            }
            MapCollections.this.removeAt(index);
            return true;
        }

        /**
         * Scans by index; after removeAt the next entry slides into slot i, so i and size both
         * step back to recheck that slot. Example: values [x, y, x] removing {x}: i=0 removes,
         * leaving [y, x] and i back to 0; y stays, i=1 removes x, size becomes 1 and the loop
         * ends.
         */
        public boolean removeAll(Collection<?> collection) {
            boolean changed = false;
            int size = MapCollections.this.getSize();
            int i = 0;
            while (i < size) {
                if (collection.contains(MapCollections.this.getColumn(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    size--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        /**
         * Same index walk as removeAll with the test inverted: entries whose value is not in the
         * collection are removed.
         */
        public boolean retainAll(Collection<?> collection) {
            boolean changed = false;
            int size = MapCollections.this.getSize();
            int i = 0;
            while (i < size) {
                if (!collection.contains(MapCollections.this.getColumn(i, 1))) {
                    MapCollections.this.removeAt(i);
                    i--;
                    size--;
                    changed = true;
                }
                i++;
            }
            return changed;
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            return MapCollections.this.toObjectArray(1);
        }

        public <T> T[] toArray(T[] array) {
            return MapCollections.this.toTypedArray(array, 1);
        }
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySetView();
        }
        return this.entrySetView;
    }

    /**
     * Live entry view; add, remove, removeAll, retainAll and both toArray forms throw
     * UnsupportedOperationException, while addAll, contains, clear and iteration work.
     */
    final class EntrySetView implements Set<Map.Entry<K, V>> {
        EntrySetView() {
        }

        public boolean add(Map.Entry<K, V> entry) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
            // Reports a change only if the entry count grew; a put on an existing key that leaves
            // getSize() unchanged counts as no change.
            int i = MapCollections.this.getSize();
            for (Map.Entry<K, V> entry : collection) {
                MapCollections.this.put(entry.getKey(), entry.getValue());
            }
            return i != MapCollections.this.getSize();
        }

        public void clear() {
            MapCollections.this.clearAll();
        }

        public boolean contains(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) o;
            // Matches by key first, then compares the stored value with EqualityUtils.areEqual, so
            // an entry with the right key but another value is not contained.
            int index = MapCollections.this.indexOfKey(entry.getKey());
            if (index < 0) {
                return false;
            }
            return EqualityUtils.areEqual(MapCollections.this.getColumn(index, 1), entry.getValue());
        }

        public boolean containsAll(Collection<?> collection) {
            for (Object item : collection) {
                if (!contains(item)) {
                    return false;
                }
            }
            return true;
        }

        public boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        /**
         * Each entry adds key hash XOR value hash, nulls as 0, so the sum follows the Set and
         * Map.Entry hash rules. Example: one entry with key hash 5 and value hash 3 gives 5 ^ 3 =
         * 6.
         */
        public int hashCode() {
            int i = MapCollections.this.getSize() - 1;
            int result = 0;
            while (i >= 0) {
                Object key = MapCollections.this.getColumn(i, 0);
                Object value = MapCollections.this.getColumn(i, 1);
                result += (value == null ? 0 : value.hashCode()) ^ (key == null ? 0 : key.hashCode());
                i--;
            }
            return result;
        }

        public boolean isEmpty() {
            return MapCollections.this.getSize() == 0;
        }

        /**
         * Each call makes a fresh EntryIterator, which is itself the entry it hands out.
         */
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        public int size() {
            return MapCollections.this.getSize();
        }

        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        public <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * offset selects the column: 0 copies keys, 1 copies values, in index order.
     */
    public Object[] toObjectArray(int offset) {
        int N = getSize();
        Object[] result = new Object[N];
        for (int i = 0; i < N; i++) {
            result[i] = getColumn(i, offset);
        }
        return result;
    }

    /**
     * Follows Collection.toArray(T[]): a too-small array is replaced by a new one of the same
     * component type and exact size, and a larger one gets null right after the last element.
     * Example: size 2 into a length-4 array fills slots 0 and 1, nulls slot 2 and leaves slot 3 as
     * it was.
     */
    public <T> T[] toTypedArray(T[] array, int offset) {
        int N = getSize();
        if (array.length < N) {
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), N);
        }
        for (int i = 0; i < N; i++) {
            array[i] = (T) getColumn(i, offset);
        }
        if (array.length <= N) {
            return array;
        }
        array[N] = null;
        return array;
    }

    /**
     * Equal when the other object is a Set of the same size whose elements this set all contains;
     * a NullPointerException or ClassCastException from containsAll counts as not equal.
     */
    public static <T> boolean setEquals(Set<T> set, Object object) {
        if (set == object) {
            return true;
        }
        if (!(object instanceof Set)) {
            return false;
        }
        Set<?> set2 = (Set<?>) object;
        try {
            return set.size() == set2.size() && set.containsAll(set2);
        } catch (NullPointerException ignored) {
            return false;
        } catch (ClassCastException ignored) {
            return false;
        }
    }

    /**
     * Removes each key through the Map and reports a change when the size differs afterwards.
     */
    public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        for (Object key : collection) {
            map.remove(key);
        }
        return oldSize != map.size();
    }

    /**
     * Drops every key missing from the collection, removing through the key-set iterator while
     * walking it.
     */
    public static <K, V> boolean retainAllKeys(Map<K, V> map, Collection<?> collection) {
        int oldSize = map.size();
        Iterator<K> it = map.keySet().iterator();
        while (it.hasNext()) {
            if (!collection.contains(it.next())) {
                it.remove();
            }
        }
        return oldSize != map.size();
    }

    /**
     * Stops at the first missing key; an empty collection gives true.
     */
    public static <K, V> boolean containsAllKeys(Map<K, V> map, Collection<?> collection) {
        for (Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Doubles as the Map.Entry it yields: next() returns this, so a returned entry reads whatever
     * index is current and changes as iteration moves on. entryValid is true only between next()
     * and remove(); entry methods throw IllegalStateException outside that window.
     */
    final class EntryIterator implements Iterator<Map.Entry<K, V>>, Map.Entry<K, V> {
        int currentIndex;
        boolean entryValid = false;
        int endIndex;

        EntryIterator() {
            // endIndex is the last valid index and currentIndex starts before the first, so on an
            // empty store hasNext compares -1 < -1 and is false at once.
            this.endIndex = getSize() - 1;
            this.currentIndex = -1;
        }

        /**
         * Compares the key and value at the current index with another entry's using
         * EqualityUtils.areEqual.
         */
        public boolean equals(Object o) {
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            } else if (!(o instanceof Map.Entry)) {
                return false;
            } else {
                Map.Entry entry = (Map.Entry) o;
                if (!EqualityUtils.areEqual(entry.getKey(), MapCollections.this.getColumn(this.currentIndex, 0)) || !EqualityUtils.areEqual(entry.getValue(), MapCollections.this.getColumn(this.currentIndex, 1))) {
                    return false;
                }
                return true;
            }
        }

        public K getKey() {
            if (this.entryValid) {
                return (K) MapCollections.this.getColumn(this.currentIndex, 0);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        public V getValue() {
            if (this.entryValid) {
                return (V) MapCollections.this.getColumn(this.currentIndex, 1);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        /**
         * endIndex is fixed at construction and lowered only by this iterator's remove, so entries
         * added elsewhere meanwhile are not reached.
         */
        public boolean hasNext() {
            return this.currentIndex < this.endIndex;
        }

        /**
         * Same key-hash XOR value-hash rule as the entry set, nulls as 0.
         */
        public int hashCode() {
            int i = 0;
            if (!this.entryValid) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            Object key = MapCollections.this.getColumn(this.currentIndex, 0);
            Object value = MapCollections.this.getColumn(this.currentIndex, 1);
            int hashCode = key == null ? 0 : key.hashCode();
            if (value != null) {
                i = value.hashCode();
            }
            return hashCode ^ i;
        }

        public Map.Entry<K, V> next() {
            return nextEntry();
        }

        /**
         * After removeAt the next entry shifts into currentIndex, so both indices step back one.
         * Example: 3 entries, first next() sets currentIndex 0; remove makes it -1 and endIndex 1,
         * and next() then returns the former second entry. A second remove without next() throws.
         */
        public void remove() {
            if (!this.entryValid) {
                throw new IllegalStateException();
            }
            MapCollections.this.removeAt(this.currentIndex);
            this.currentIndex--;
            this.endIndex--;
            this.entryValid = false;
        }

        /**
         * Writes through setValueAt at the current index and returns its result.
         */
        public V setValue(V object) {
            if (this.entryValid) {
                return MapCollections.this.setValueAt(this.currentIndex, object);
            }
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }

        /**
         * With no current entry, getKey throws IllegalStateException.
         */
        public String toString() {
            return getKey() + "=" + getValue();
        }

        public Map.Entry<K, V> nextEntry() {
            if (hasNext()) {
                this.currentIndex++;
                this.entryValid = true;
                return this;
            }
            throw new NoSuchElementException();
        }
    }

    /**
     * Iterates one column, keys for 0 and values for 1, up to a limit taken from getSize() at
     * creation.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        final int column;
        int index;
        boolean canRemove = false;
        int limit;

        ColumnIterator(int column) {
            this.column = column;
            this.limit = getSize();
        }

        public boolean hasNext() {
            return this.index < this.limit;
        }

        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Object value = MapCollections.this.getColumn(this.index, this.column);
            this.index++;
            this.canRemove = true;
            return (T) value;
        }

        /**
         * Steps index back to the element just returned, which removeAt then deletes, so the
         * following element now sits at index and limit shrinks to match. Example: 3 entries after
         * two next() calls have index 2; remove deletes entry 1, leaves index 1 and limit 2, and
         * next() returns the former third entry.
         */
        public void remove() {
            if (!this.canRemove) {
                throw new IllegalStateException();
            }
            this.index--;
            this.limit--;
            this.canRemove = false;
            MapCollections.this.removeAt(this.index);
        }
    }
}
