/*
 * A one-method source that returns a value of type V.
 */
package unnamed;

/**
 * Fetches the current value of one flag; a ValueCache calls it when it refreshes.
 */
public interface FlagValueSupplier<V> {
    V get();
}
