/*
 * Supplies a fixed default for the int flag: always 100.
 */
package unnamed;

public final class IntDefaults {
    /** The value of the int flag while no other is known. */
    public static long value() {
        return 100L;
    }
}
