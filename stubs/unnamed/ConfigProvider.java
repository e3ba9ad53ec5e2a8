/* Stand-in for Google Mobile Ads' internal provider (an ad service: not rebuilt); zzb is get. */
package unnamed;

public interface ConfigProvider<T> {
    T get();

    default T zzb() {
        return get();
    }
}
