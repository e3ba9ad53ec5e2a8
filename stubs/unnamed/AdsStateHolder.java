/* Stand-in for Google Mobile Ads' internal ads state holder of the initializer
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class AdsStateHolder {
}
