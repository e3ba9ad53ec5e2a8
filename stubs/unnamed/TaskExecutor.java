/* Stand-in for Google Mobile Ads' internal task executor (an ad service: not rebuilt). */
package unnamed;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
