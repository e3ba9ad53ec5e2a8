package unnamed;

/** Receives the keyed tasks and timed dispatches that DelayedInvoker and TimedRunnable defer. */
public interface TaskDispatcher {
    void handleTask(String key, long time);

    void dispatch(long time);

    static void handleTask(TaskDispatcher dispatcher, String key, long time) {
        dispatcher.handleTask(key, time);
    }

    static void dispatch(TaskDispatcher dispatcher, long time) {
        dispatcher.dispatch(time);
    }
}
