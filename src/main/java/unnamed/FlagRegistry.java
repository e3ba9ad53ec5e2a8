/*
 * Builds four long-valued ValueCache instances when the class loads, each with a key, a default
 * and a supplier, and collects them in one static list that getAll exposes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Every flag, each a ValueCache with its supplier; refreshing one flag refreshes all of them.
 */
public final class FlagRegistry {
    /**
     * Declared before the flags so the list exists when their initializers call register; moved
     * below them, register would add to a null list.
     */
    private static final List<ValueCache> all = new ArrayList<ValueCache>();

    public static final ValueCache<Long> timeFlag =
            register("flags.time", 0L, CurrentTimeSupplier.INSTANCE);
    public static final ValueCache<Long> timestampFlag =
            register("flags.timestamp", 0L, FlagSupplier.INSTANCE);
    /**
     * LongDefaults.value() and TimeFlags.currentValue() below run once, when the class loads, and
     * the results stay fixed as defaults.
     */
    public static final ValueCache<Long> defaultFlag =
            register("flags.default", LongDefaults.value(), DefaultLongSupplier.INSTANCE);
    public static final ValueCache<Long> longFlag =
            register("flags.long", TimeFlags.currentValue(), DefaultTimeSupplier.INSTANCE);

    private static <V> ValueCache<V> register(String key, V defaultValue, FlagValueSupplier supplier) {
        ValueCache<V> cache = new ValueCache<V>(key, defaultValue, defaultValue, supplier, null);
        all.add(cache);
        return cache;
    }

    public static List<ValueCache> getAll() {
        // Returns the live list, not a copy, so callers see and can alter the registry itself.
        return all;
    }
}
