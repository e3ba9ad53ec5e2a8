package unnamed;

/**
 * A supplier that provides a default long value.
 */
public final class DefaultLongSupplier implements FlagValueSupplier {
    public static final DefaultLongSupplier INSTANCE = new DefaultLongSupplier();

    /**
     * Returns the value of LongDefaults as an Object on each call.
     */
    @Override
    public final Object get() {
        return LongDefaults.value();
    }
}
