/* Stand-in for Google Mobile Ads' internal shared executors (an ad service: not rebuilt): each runs
 * a task on the calling thread. */
package unnamed;

import java.util.concurrent.Executor;

public final class Constants {
    public static final Executor defaultExecutor = Runnable::run;
    public static final BackgroundExecutor executor = Runnable::run;
    public static final TaskExecutor backgroundExecutor = Runnable::run;
}
