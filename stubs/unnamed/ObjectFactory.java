/* Stand-in for Google Mobile Ads' internal object factory (play-services-ads is not served; an ad
 * service is not rebuilt). */
package unnamed;

public interface ObjectFactory<T> {
    T get();
}
