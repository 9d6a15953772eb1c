/*
 * Minimal get and put contract for values of type V stored under keys of type K.
 */
package unnamed;

public interface MapAccessor<K, V> {
    V get(K k);

    void put(K k, V v);
}
