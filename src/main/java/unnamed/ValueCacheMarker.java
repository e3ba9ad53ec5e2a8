/*
 * Its only constructor is private, so no instance can be made outside the class.
 */
package unnamed;

/**
 * Marks the ValueCache constructor as the registry's own: FlagRegistry passes null.
 */
public final class ValueCacheMarker {
    private ValueCacheMarker() {
    }
}
