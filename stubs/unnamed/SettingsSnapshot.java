/* Stand-in for Google Mobile Ads' internal settings snapshot wrapped by CoreProviderFactory
 * (play-services-ads is not served; an ad service is not rebuilt); a type only. */
package unnamed;

public class SettingsSnapshot {
}
