package unnamed;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Provides access to the entries in an ArrayMap.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public class ArrayMapCollections<K, V> extends MapCollections<K, V> {
    /**
     * ArrayMap
     */
    public final ArrayMap<K, V> map;

    /**
     * Constructor
     */
    public ArrayMapCollections(final ArrayMap<K, V> map) {
        super();
        // Every call reads or writes this map directly, so changes made through these views show
        // up in the map and back.
        this.map = map;
    }

    /**
     * Gets the size of the collection.
     *
     * @return The size.
     */
    @Override
    public int colGetSize() {
        // mSize is the entry count, not the length of mArray, which holds two slots per entry and
        // may have spare room.
        return map.mSize;
    }

    /**
     * Reads the key or value at a specified index.
     *
     * @param index    The index.
     * @param colIndex The column to read: 0 for the key, 1 for the value.
     * @return The current value in the table.
     */
    @Override
    public Object colGetEntry(int index, int colIndex) {
        // Keys and values are interleaved in mArray: index 3 reads its key at slot 6 and its value
        // at slot 7.
        return map.mArray[(index << 1) + colIndex];
    }

    /**
     * Sets the value at a specified index.
     *
     * @param index The index.
     * @param value The value to set.
     * @return The old value that was stored previously.
     */
    @Override
    public V colSetValue(int index, V value) {
        // Only the value is replaced; the key and the index stay the same.
        return map.setValueAt(index, value);
    }

    /**
     * Returns the index of the specified key in the collection.
     *
     * @param key The key.
     * @return The index of the key in the collection, or a negative value.
     */
    @Override
    public int colIndexOfKey(Object key) {
        return map.indexOfKey(key);
    }

    /**
     * Returns the index of the specified value in the collection.
     *
     * @param value The value.
     * @return The index of the value in the collection, or a negative value.
     */
    @Override
    public int colIndexOfValue(Object value) {
        return map.indexOfValue(value);
    }

    /**
     * Gets the backing map of the collection.
     *
     * @return The map.
     */
    @Override
    public Map<K, V> colGetMap() {
        return map;
    }

    /**
     * Puts a key-value pair in the collection.
     *
     * @param key   The key.
     * @param value The value.
     */
    @Override
    public void colPut(K key, V value) {
        map.put(key, value);
    }

    /**
     * Removes the data at the specified index.
     *
     * @param index The index.
     */
    @Override
    public void colRemoveAt(int index) {
        map.removeAt(index);
    }

    /**
     * Clears all data from the collection. After this call, it will be empty.
     */
    @Override
    public void colClear() {
        map.clear();
    }
}
