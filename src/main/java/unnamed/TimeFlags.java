/*
 * Returns a fixed constant with no lookup, the same on every call.
 */
package unnamed;

public final class TimeFlags {
    /** The current value of the time flag, one day in milliseconds. */
    public static long currentValue() {
        return 86400000L;
    }
}
