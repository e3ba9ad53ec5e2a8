/* Stand-in for Google Mobile Ads' internal ad event callback (an ad service: not rebuilt). */
package unnamed;

public abstract class AdEventCallback {
    public abstract void onEvent();
}
