/*
 * Checks a size-bounded byte-array pool, a linked map that tolerates removal during iteration, and
 * a sorted sparse array, each with concrete sizes and keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Iterator;
import java.util.Map;

public class CollectionsTest {

    @Test
    public void poolHandsOutTheBestFitAndTrimsTheOldest() {
        ByteArrayPool pool = new ByteArrayPool(4096);
        byte[] large = new byte[200];
        byte[] medium = new byte[100];
        pool.returnBuffer(large);
        pool.returnBuffer(new byte[50]);
        pool.returnBuffer(medium);
        // The pool holds 200, 50 and 100, 350 bytes in all. A request for 60 gets the smallest
        // buffer at least that long, the 100, and a request for 101 gets the 200.
        assertSame(medium, pool.getBuffer(60));
        assertSame(large, pool.getBuffer(101));
        // No buffer holds 300, so a new array of exactly 300 comes back and only the 50 stays
        // pooled.
        assertEquals(300, pool.getBuffer(300).length);
        assertEquals(50, pool.totalSize);
    }

    @Test
    public void poolKeepsAtMost4096Bytes() {
        ByteArrayPool pool = new ByteArrayPool(4096);
        byte[] oldest = new byte[3000];
        byte[] newest = new byte[2000];
        pool.returnBuffer(new byte[5000]);
        // A buffer larger than the 4096 limit is not kept at all.
        assertEquals(0, pool.totalSize);
        pool.returnBuffer(oldest);
        pool.returnBuffer(newest);
        // 3000 + 2000 = 5000 exceeds 4096, so the oldest buffer is trimmed and 2000 remains.
        assertEquals(2000, pool.totalSize);
        // The newest buffer is too short for 2500 and the oldest is gone, so a fresh array is
        // returned.
        assertNotSame(oldest, pool.getBuffer(2500));
        assertSame(newest, pool.getBuffer(1000));
    }

    @Test
    public void mapIteratesWhileEntriesAreRemoved() {
        IterableLinkedMap<String, Integer> map = new IterableLinkedMap<>();
        // Values 0 to 3 come from each key's offset from 'a'.
        for (String key : new String[]{"a", "b", "c", "d"}) map.getOrPut(key, key.charAt(0) - 'a');
        StringBuilder seen = new StringBuilder();
        for (Iterator<Map.Entry<String, Integer>> it = map.iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            seen.append(entry.getKey());
            if (entry.getKey().equals("a")) {
                // Removing b and d while the iterator sits on a makes it skip them, so only a and
                // c are seen.
                map.remove("b");
                map.remove("d");
            }
        }
        assertEquals("ac", seen.toString());
        assertEquals(2, map.size());
        // c already exists, so getOrPut returns its value 2 and ignores 9.
        assertEquals(Integer.valueOf(2), map.getOrPut("c", 9));
    }

    @Test
    public void sparseArrayPutsGetsRemovesAndGrows() {
        SparseObjectArray<String> array = new SparseObjectArray<>();
        int capacity = array.keys.length;
        // Puts keys 40, 38, down to 2, twenty in all, in descending order; with 41 and 3 that
        // makes 22 keys, kept sorted so keyAt(0) is 2 and keyAt(1) is 3.
        for (int key = 40; key > 0; key -= 2) array.put(key, "v" + key);
        array.put(41, "v41");
        array.put(3, "v3");
        assertEquals(22, array.size());
        assertEquals("v41", array.get(41));
        assertEquals(2, array.keyAt(0));
        assertEquals(3, array.keyAt(1));

        array.remove(20);
        // Removing a key that is already gone changes nothing, so the size drops only once, to 21.
        array.remove(20);
        assertNull(array.get(20));
        assertEquals("none", array.getOrDefault(20, "none"));
        assertEquals(21, array.size());
        // Sorted keys are 2, 3, 4, 6 and so on up to 18, which fills index 9, so removing 20 puts
        // 22 at index 10.
        assertEquals(22, array.keyAt(10));
        // Capacity starts at 13 and has grown to 29 to hold the 22 keys.
        assertEquals(13, capacity);
        assertEquals(29, array.keys.length);
    }
}
