/* Stand-in for Google Mobile Ads' internal warm-up marker
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class WarmUpMarker {
}
