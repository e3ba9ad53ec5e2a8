/*
 * Splits reads at the boundary between the buffered bytes and the DataStream given as rest,
 * counting the buffered bytes still owed.
 */
package unnamed;

import java.io.IOException;

/**
 * Serves the first size bytes of its buffer, then the bytes of the stream it wraps.
 */
public final class BufferedStream extends DataStream {
    private final ByteArrayInput buffer;
    private int remaining;

    public BufferedStream(ByteArrayInput buffer, int size, DataStream rest) {
        super(rest);
        this.buffer = buffer;
        this.remaining = size;
    }

    @Override
    public int read() throws IOException {
        if (remaining > 0) {
            remaining--;
            return buffer.read();
        }
        return super.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining > 0) {
            // The cap keeps one call from crossing into rest: with 10 bytes left and len 16 it
            // returns 10, and the next call reads from rest.
            int n = buffer.read(b, off, Math.min(len, remaining));
            remaining -= n;
            return n;
        }
        return super.read(b, off, len);
    }
}
