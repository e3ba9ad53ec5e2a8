/*
 * A static wall-clock read whose values can jump when the system clock is changed.
 */
package unnamed;

public final class TimeSource {
    /** The wall-clock time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
