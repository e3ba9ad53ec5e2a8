/* Stand-in for Google Mobile Ads' internal background executor (an ad service: not rebuilt). */
package unnamed;

import java.util.concurrent.Executor;

public interface BackgroundExecutor extends Executor {
}
