/* Stand-in for Google Mobile Ads' internal ad request configuration (an ad service: not rebuilt):
 * its format id only. */
package unnamed;

public class AdRequestConfig {
    public final FormatSpec formatSpec;

    public AdRequestConfig(int formatId) {
        this.formatSpec = new FormatSpec(formatId);
    }

    public static class FormatSpec {
        public final int formatId;

        FormatSpec(int formatId) {
            this.formatId = formatId;
        }
    }
}
