/*
 * A ByteArrayInputStream subclass that adds only a constructor over the whole array.
 */
package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Reads a byte array from its start.
 */
public final class ByteArrayInput extends ByteArrayInputStream {
    public ByteArrayInput(byte[] bytes) {
        super(bytes);
    }
}
