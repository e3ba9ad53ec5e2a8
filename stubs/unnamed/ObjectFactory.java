/* Stand-in for Google Mobile Ads' internal object factory (play-services-ads is not served; an ad
 * service is not rebuilt). get and getRewardAdType name the same product: a factory overrides
 * one. */
package unnamed;

public interface ObjectFactory<T> {
    default T get() {
        return (T) getRewardAdType();
    }

    default Object getRewardAdType() {
        return get();
    }
}
