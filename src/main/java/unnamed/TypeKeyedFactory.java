package unnamed;

/**
 * Factory of type keyed providers: each type supplied to this interface yields a provider
 * for that type.
 */
public interface TypeKeyedFactory
{
    /**
     * Returns a provider for the supplied type.
     *
     * @param type The type to get a provider for
     * @param <T> The generic type that is represented by this provider.
     *
     * @return a type keyed provider for the requested type.
     */
    <T> TypeKeyedProvider<T> forType(Class<T> type);
}
