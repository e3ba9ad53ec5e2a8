/* Stand-in for Google Mobile Ads' internal map factory (an ad service: not rebuilt): hands out the
 * map it was given. */
package unnamed;

import java.util.Map;

public class MapValueFactory<K, V> implements ValueProvider<Map<K, V>> {
    private final Map<K, V> map;

    public MapValueFactory(Map<K, V> map) {
        this.map = map;
    }

    @Override
    public Map<K, V> get() {
        return map;
    }
}
