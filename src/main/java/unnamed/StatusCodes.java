/*
 * Integer constants plus one switch that translates raw message values, which start at 0, into
 * these constants, which start at 1 and leave 0 for values outside the range.
 */
package unnamed;

/** Status code values as read from a message. */
public final class StatusCodes {
    public static final int UNKNOWN = 0;
    public static final int UNSPECIFIED = 1;
    public static final int ENABLED = 2;
    public static final int DISABLED = 3;

    private StatusCodes() {
    }

    /** Maps a wire value (0 to 2) to its status code, or UNKNOWN for any other value. */
    public static int fromValue(int value) {
        // E.g. wire 1 gives ENABLED (2), and wire 5 or -1 gives UNKNOWN (0).
        switch (value) {
            case 0:
                return UNSPECIFIED;
            case 1:
                return ENABLED;
            case 2:
                return DISABLED;
            default:
                return UNKNOWN;
        }
    }
}
