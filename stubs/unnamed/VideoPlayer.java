/* Stand-in for Google Mobile Ads' internal video player (an ad service: not rebuilt): it keeps the
 * caches attached to each source. */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayer {
    public final Map<String, VideoCacheBase> caches = new HashMap<>();

    public void attachCache(String src, VideoCacheBase cache) {
        caches.put(src, cache);
    }
}
