/* Stand-in for Google Mobile Ads' internal value factory (an ad service: not rebuilt). get and zzb
 * name the same product: a factory overrides one. */
package unnamed;

public interface ValueFactory<T> {
    default T get() {
        return zzb();
    }

    default T zzb() {
        return get();
    }
}
