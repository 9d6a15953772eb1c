/*
 * Gives access to a paired cache source and store source through one object.
 */
package unnamed;

public interface StoreProvider {
    CacheSource getCache();

    StoreSource getStore();
}
