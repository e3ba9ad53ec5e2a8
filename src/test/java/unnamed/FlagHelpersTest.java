/*
 * Exercises three helpers under Robolectric. The first is a flag cache that returns a given value,
 * else a refreshed one, else 0. The second is a long preference that is read from its store once
 * and written back on set. The third is a stream source that, on every open, yields a fixed byte
 * array followed by another source's stream. The flag test goes through three stages in order: no
 * context, a context on the test thread, then the same context on a worker thread, using the
 * static FlagContextHolder.context that the @After method resets.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FlagHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearFlagContext() {
        // Static state: if left set, it would change what resolve(null) gives in other tests.
        FlagContextHolder.context = null;
    }

    @Test
    public void valueCacheResolvesGivenRefreshedOrDefault() throws Exception {
        ValueCache<Long> flag = FlagRegistry.timeFlag;
        assertEquals(Long.valueOf(5), flag.resolve(5L));
        assertEquals(Long.valueOf(0), flag.resolve(null));

        FlagContextHolder.context = context;
        // Still 0 with a context set, because this call runs on the test thread. The refresh
        // happens on the worker below, after which refreshedValue is returned here too.
        assertEquals(Long.valueOf(0), flag.resolve(null));
        Long[] fetched = new Long[1];
        Thread worker = new Thread(() -> fetched[0] = flag.resolve(null));
        worker.start();
        worker.join();
        assertTrue(fetched[0] > 0);
        assertEquals(Long.valueOf(LongDefaults.value()), FlagRegistry.defaultFlag.refreshedValue);
        Long refreshed = flag.refreshedValue;
        assertTrue(refreshed > 0);
        assertEquals(refreshed, flag.resolve(null));
    }

    @Test
    public void cachedLongPreferenceReadsOnceCachesAndWritesBack() {
        PreferenceStore store = new PreferenceStore(context, "flags");
        CachedLongPreference preference = new CachedLongPreference(store, "last", 7);
        assertEquals(7, preference.getCachedValue());
        store.getPreferences().edit().putLong("last", 9).commit();
        // Still 7 although the store now holds 9: the value was cached on the first read.
        assertEquals(7, preference.getCachedValue());
        preference.setCachedValue(11);
        assertEquals(11, preference.getCachedValue());
        assertEquals(11, new CachedLongPreference(store, "last", 7).getCachedValue());
        assertThrows(IllegalArgumentException.class, () -> new CachedLongPreference(store, "", 7));
    }

    @Test
    public void byteArrayStreamSourceOpensNewStreamOverItsArrayEachTime() throws Exception {
        StreamSource rest = () -> new DataStream(new java.io.ByteArrayInputStream("rest".getBytes()));
        ByteArrayStreamSource source = new ByteArrayStreamSource(rest, "head-".getBytes());
        DataStream first = source.open();
        assertEquals('h', first.read());
        DataStream second = source.open();
        assertEquals("head-rest", new String(second.readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("ead-rest", new String(first.readAllBytes(), StandardCharsets.UTF_8));
    }
}
