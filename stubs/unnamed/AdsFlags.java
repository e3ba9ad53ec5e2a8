/* Stand-in for Google Mobile Ads' internal flags (an ad service: not rebuilt): the one read
 * here. */
package unnamed;

public final class AdsFlags {
    public static final FlagKey<Boolean> useConfigComponent = new FlagKey<>(false);
}
