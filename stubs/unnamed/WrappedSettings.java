/* Stand-in for Google Mobile Ads' internal listener-and-executor pair (an ad service: not
 * rebuilt). */
package unnamed;

import java.util.concurrent.Executor;

public class WrappedSettings<T> {
    public WrappedSettings(T value, Executor executor) {
    }
}
