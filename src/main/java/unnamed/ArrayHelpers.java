/*
 * Two static helpers, plus shared empty arrays that can stand in for zero-length storage without
 * allocating.
 */
package unnamed;

/** Array sizing and search for SparseObjectArray. */
public final class ArrayHelpers {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayHelpers() {
    }

    /** The int count whose array fills an allocation bucket of 2^n - 12 bytes, at least need. */
    public static int idealIntArraySize(int need) {
        // Example: need 5 is 20 bytes, and 2^5 - 12 = 20 fits, giving 5; need 6 is 24 bytes,
        // passes the bucket of 20 and rounds up to 52 bytes, giving 13.
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /** Index of key in the first size sorted entries, or the complement of its insertion point. */
    public static int binarySearch(int[] array, int size, int key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift halves lo + hi correctly even if the sum overflows int.
            int mid = (lo + hi) >>> 1;
            int value = array[mid];
            if (value < key) {
                lo = mid + 1;
            } else if (value > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Negative for a miss: insertion point 2 returns -3, and ~ recovers the 2.
        return ~lo;
    }
}
