/* Stand-in for Google Mobile Ads' internal video cache (an ad service: not rebuilt): it keeps a
 * weak reference to its player; the cache events it is told of go nowhere. */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class VideoCacheBase {
    public final WeakReference<VideoPlayer> playerRef;

    public VideoCacheBase(VideoPlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    public abstract boolean load(String url);

    public abstract void abort();

    public void notifyCacheEvent(String url, String src, String event, String message) {
    }
}
