/*
 * Forwards each event from AdEventCallback to the supplied listener's onAdClicked.
 */
package unnamed;

public final class AdClickCallback extends AdEventCallback {
    public final AdClickListener listener;

    public AdClickCallback(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onEvent() {
        this.listener.onAdClicked();
    }
}
