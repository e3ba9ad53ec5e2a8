package unnamed;

/**
 * A supplier that provides a default int value.
 */
public final class DefaultIntSupplier implements FlagValueSupplier {
    public static final DefaultIntSupplier INSTANCE = new DefaultIntSupplier();

    /**
     * The value from IntDefaults is cast to int, so callers receive an Integer.
     */
    @Override
    public final Object get() {
        return (int) IntDefaults.value();
    }
}
