/*
 * Exposes two components to callers: a primary StoreProvider and a SecondaryComponent.
 */
package unnamed;

public interface ComponentProvider {
    StoreProvider getPrimary();
    SecondaryComponent getSecondary();
}
