package unnamed;

import com.google.protobuf.Internal;

/**
 * A singleton check that accepts values whose status code is nonzero.
 */
public final class EnabledCheck implements Internal.EnumVerifier {

    public static final Internal.EnumVerifier INSTANCE = new EnabledCheck();

    /**
     * True unless StatusCodes maps the value to 0.
     */
    @Override
    public final boolean isInRange(int value) {
        return StatusCodes.fromValue(value) != StatusCodes.UNKNOWN;
    }
}
