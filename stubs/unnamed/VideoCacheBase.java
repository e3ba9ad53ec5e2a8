/* Stand-in for Google Mobile Ads' internal video cache (an ad service: not rebuilt): it keeps a
 * weak reference to its player and the last cache event it reported. */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class VideoCacheBase {
    public final WeakReference<VideoPlayer> playerRef;
    public String lastEvent;

    public VideoCacheBase(VideoPlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    public abstract boolean load(String url);

    public abstract void abort();

    public void notifyCacheEvent(String url, String src, String event, String message) {
        lastEvent = event;
    }
}
