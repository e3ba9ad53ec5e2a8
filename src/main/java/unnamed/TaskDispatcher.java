/*
 * Two callbacks that both take a time value; handleTask also carries a key.
 */
package unnamed;

/** Receives the keyed tasks and timed dispatches that DelayedInvoker and TimedRunnable defer. */
public interface TaskDispatcher {
    void handleTask(String key, long time);

    void dispatch(long time);
}
