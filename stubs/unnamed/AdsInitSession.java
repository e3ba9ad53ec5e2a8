/* Stand-in for Google Mobile Ads' internal initialization session (an ad service: not rebuilt): it
 * keeps its initializer and notes that it was started. */
package unnamed;

public class AdsInitSession {
    public final AdsInitializer initializer;
    public boolean started;

    public AdsInitSession(AdsInitializer initializer) {
        this.initializer = initializer;
    }

    public void start() {
        started = true;
    }
}
