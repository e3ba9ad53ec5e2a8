/*
 * A plain Runnable whose run method forwards its task to onStarted of the tracker reached through
 * the chain's factory.
 */
package unnamed;

/** Reports a started chain's task to the tracker once the chain's input is done. */
public final class TaskStartListener implements Runnable {
    public final TaskChain<?> chain;
    public final ChainedTask<?> task;

    public TaskStartListener(TaskChain<?> chain, ChainedTask<?> task) {
        this.chain = chain;
        this.task = task;
    }

    @Override
    public final void run() {
        this.chain.factory.getTracker().onStarted(this.task);
    }
}
