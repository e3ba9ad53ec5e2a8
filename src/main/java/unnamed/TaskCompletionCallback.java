/*
 * A Guava FutureCallback that holds a chain and one of its tasks. Both outcomes go to the tracker
 * reached through the chain's factory: success drops the result, and failure passes its throwable
 * on.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/** Reports how a started chain's task ended to the tracker. */
public final class TaskCompletionCallback implements FutureCallback<Object> {
    public final TaskChain<?> chain;
    public final ChainedTask<?> task;

    public TaskCompletionCallback(TaskChain<?> chain, ChainedTask<?> task) {
        this.chain = chain;
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        this.chain.factory.getTracker().onSucceeded(this.task);
    }

    @Override
    public final void onFailure(Throwable error) {
        this.chain.factory.getTracker().onFailed(this.task, error);
    }
}
