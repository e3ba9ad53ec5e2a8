/*
 * Adds nothing to FilterInputStream: every read and close goes straight to the wrapped stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that a StreamSource opens, reading from the stream it wraps.
 */
public class DataStream extends FilterInputStream {
    public DataStream(InputStream in) {
        super(in);
    }
}
