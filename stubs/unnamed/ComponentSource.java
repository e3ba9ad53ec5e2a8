/* Stand-in for Google Mobile Ads' internal component source of an interactor
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class ComponentSource {
}
