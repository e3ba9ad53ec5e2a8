/* Stand-in for Google Mobile Ads' internal video player (an ad service: not rebuilt): caches
 * attached to it are not kept. */
package unnamed;

public class VideoPlayer {
    public void attachCache(String src, VideoCacheBase cache) {
    }
}
