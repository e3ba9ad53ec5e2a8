/* Stand-in for Google Mobile Ads' internal session component wrapped by ComponentListenerFactory
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class SessionComponent {
}
