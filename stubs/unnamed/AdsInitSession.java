/* Stand-in for Google Mobile Ads' internal initialization session (an ad service: not rebuilt):
 * starting it does nothing. */
package unnamed;

public class AdsInitSession {
    public AdsInitSession(AdsInitializer initializer) {
    }

    public void start() {
    }
}
