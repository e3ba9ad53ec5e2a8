/*
 * Shared stateless supplier whose get returns a fresh TimeSource.now() on every call.
 */
package unnamed;

public final class CurrentTimeSupplier implements FlagValueSupplier {
    public static final CurrentTimeSupplier INSTANCE = new CurrentTimeSupplier();

    @Override
    public final Object get() {
        return TimeSource.now();
    }
}
