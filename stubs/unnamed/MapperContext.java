/* Stand-in for Google Mobile Ads' internal identifier mapper context
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class MapperContext {
}
