package unnamed;

/**
 * A stream that serves buffered bytes before those of the stream it wraps.
 */
public abstract class BufferedStreamBase extends DataStream {
    /** How these streams read: the buffered bytes first, then the wrapped stream. */
    public static final int mode = 0;

    protected BufferedStreamBase(DataStream rest) {
        super(rest);
    }
}
