/* Stand-in for Google Mobile Ads' internal session component wrapped by ServiceFactory2
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class SessionComponent {
}
