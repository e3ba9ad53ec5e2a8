/*
 * Supplies a fixed default for the long flag: always 10000.
 */
package unnamed;

public final class LongDefaults {
    /** The value of the long default flag while no other is known. */
    public static long value() {
        return 10000L;
    }
}
