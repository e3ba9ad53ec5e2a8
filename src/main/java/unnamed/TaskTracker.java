/*
 * Notifications for each chained task, with success and failure reported separately and failure
 * carrying its throwable.
 */
package unnamed;

/** Receives the reports of the chains a TaskChainFactory starts. */
public interface TaskTracker {
    /** A chain was started and its task created. */
    void track(ChainedTask<?> task);

    /** The chain's input is done, so its steps run. */
    void onStarted(ChainedTask<?> task);

    void onSucceeded(ChainedTask<?> task);

    void onFailed(ChainedTask<?> task, Throwable error);
}
