package unnamed;

public abstract class ProviderDefaults {

    /**
     * Composition local whose default is LocalDefaults.fallback.
     */
    public static final StaticLocal local = new StaticLocal(LocalDefaults.fallback);
}
