/*
 * Holds one named flag's default, a fetcher and the last value a refresh pulled. resolve returns a
 * non-null argument as is. Otherwise it returns the default when no FlagContextHolder context
 * exists. On the main thread it returns the last refreshed value or the default. On a worker
 * thread it refreshes every registered cache and then fetches this one directly. classLock is
 * static, so one lock guards refreshedValue across all instances.
 */
package unnamed;

public final class ValueCache<V> {

    public final String key;
    public final V defaultValue;
    public final V secondaryDefault;
    public final FlagValueSupplier<V> fetcher;
    public volatile V overrideValue = null;
    public volatile V refreshedValue = null;
    public static final Object classLock = new Object();

    public final Object instanceLock;

    public ValueCache(String key, V defaultValue, V secondaryDefault, FlagValueSupplier<V> fetcher, ValueCacheMarker marker) {
        this.instanceLock = new Object();
        this.key = key;
        this.defaultValue = defaultValue;
        this.secondaryDefault = secondaryDefault;
        this.fetcher = fetcher;
    }

    public final String getKey() {
        return this.key;
    }

    public final V resolve(V v) {
        synchronized (this.instanceLock) {
        }
        if (v != null) {
            return v;
        }
        // Without a context no fetching happens, and the default is returned.
        if (FlagContextHolder.context != null) {
            synchronized (classLock) {
                // On the main thread only the last refreshed value is used
                if (ThreadChecks.isMainThread()) {
                    return this.refreshedValue == null ? this.defaultValue : this.refreshedValue;
                }
            }
            try {
                // Each cache's refreshedValue is overwritten. It becomes null when the cache has
                // no fetcher or its fetcher throws IllegalStateException. A SecurityException ends
                // the loop and leaves the remaining caches unchanged.
                for (ValueCache cache : FlagRegistry.getAll()) {
                    if (ThreadChecks.isMainThread()) {
                        throw new IllegalStateException("Refreshing flag cache must be done on a worker thread.");
                    }
                    Object value = null;
                    try {
                        if (cache.fetcher != null) {
                            value = cache.fetcher.get();
                        }
                    } catch (IllegalStateException unused) {
                    }
                    synchronized (classLock) {
                        cache.refreshedValue = value;
                    }
                }
            } catch (SecurityException unused2) {
            }
            if (this.fetcher == null) {
                return this.defaultValue;
            }
            // The direct fetch falls back to defaultValue on SecurityException or
            // IllegalStateException.
            try {
                return this.fetcher.get();
            } catch (SecurityException unused3) {
                return this.defaultValue;
            } catch (IllegalStateException unused4) {
                return this.defaultValue;
            }
        }
        return this.defaultValue;
    }
}
