/*
 * Shared singleton whose get returns TimeSource.now() afresh on every call.
 */
package unnamed;

public final class FlagSupplier implements FlagValueSupplier {
    public static final FlagSupplier INSTANCE = new FlagSupplier();

    @Override
    public final Object get() {
        return TimeSource.now();
    }
}
