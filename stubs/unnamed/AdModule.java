/* Stand-in for Google Mobile Ads' internal module that provides the client utilities
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class AdModule {
}
