/*
 * Orders byte arrays by ascending length; equal lengths compare as equal.
 */
package unnamed;

import java.util.Comparator;

public final class ByteArrayLengthComparator implements Comparator<byte[]> {
    @Override
    public final int compare(byte[] arrayA, byte[] arrayB) {
        return arrayA.length - arrayB.length;
    }
}
