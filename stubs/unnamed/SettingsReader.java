/* Stand-in for Google Mobile Ads' internal settings reader of the initializer
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class SettingsReader {
}
