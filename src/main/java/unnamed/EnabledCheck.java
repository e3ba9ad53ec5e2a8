package unnamed;

/**
 * A singleton check that accepts values whose status code is nonzero.
 */
public final class EnabledCheck implements ValueCheck {

    public static final ValueCheck INSTANCE = new EnabledCheck();

    /**
     * True unless StatusCodes maps the value to 0.
     */
    @Override
    public final boolean isValid(int value) {
        return StatusCodes.fromValue(value) != 0;
    }
}
