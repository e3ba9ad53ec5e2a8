/* Stand-in for Google Mobile Ads' internal listener-and-executor pair (an ad service: not
 * rebuilt). */
package unnamed;

import java.util.concurrent.Executor;

public class ListenerPair<T> {
    public ListenerPair(T value, Executor executor) {
    }
}
