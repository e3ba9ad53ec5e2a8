/*
 * Holds the two executors and the tracker that the chains it creates read back through the
 * package-private getters. It makes a chain from a single future that serves as both the chain's
 * only dependency and its starting value.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** Creates TaskChains whose steps run on one executor and whose reports go to one tracker. */
public class TaskChainFactory {
    private final Executor executor;
    private final ScheduledExecutorService scheduledExecutor;
    private final TaskTracker tracker;

    public TaskChainFactory(Executor executor, ScheduledExecutorService scheduledExecutor, TaskTracker tracker) {
        this.executor = executor;
        this.scheduledExecutor = scheduledExecutor;
        this.tracker = tracker;
    }

    Executor getExecutor() {
        return executor;
    }

    ScheduledExecutorService getScheduledExecutor() {
        return scheduledExecutor;
    }

    TaskTracker getTracker() {
        return tracker;
    }

    /** The name of a chain started without one. */
    public String nameFor(Object source) {
        // String.valueOf gives "null" for a null source instead of throwing.
        return String.valueOf(source);
    }

    /** A chain from source that starts once input is done and begins with input's result. */
    public final <O> TaskChain<O> newChain(Object source, ListenableFuture<O> input) {
        // The same input future is passed on its own and also inside Collections.singletonList,
        // which is an immutable list of that one element.
        return new TaskChain<>(this, source, null, input, Collections.singletonList(input), input, null);
    }
}
