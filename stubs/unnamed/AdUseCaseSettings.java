/* Stand-in for Google Mobile Ads' internal use-case settings (an ad service: not rebuilt): its
 * format only. */
package unnamed;

public class AdUseCaseSettings {
    public final FormatInfo formatInfo;

    public AdUseCaseSettings(int format) {
        this.formatInfo = new FormatInfo(format);
    }

    public static class FormatInfo {
        public final int format;

        FormatInfo(int format) {
            this.format = format;
        }
    }
}
