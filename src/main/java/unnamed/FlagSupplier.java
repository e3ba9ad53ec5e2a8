package unnamed;

public final class FlagSupplier implements TimeSupplier {
    public static final FlagSupplier INSTANCE = new FlagSupplier();

    @Override
    public final Object get() {
        ValueCache<Long> valueCache = FlagRegistry.timestampFlag;
        // Each call returns a new TimeSource.now() reading, never a cached value.
        return TimeSource.now();
    }
}
