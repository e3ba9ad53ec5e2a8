/*
 * Builds an immutable chain of Guava future steps. Each then, catching or timeout call returns a
 * new TaskChain that wraps only outputFuture and carries the factory, source, name, input future
 * and dependency list over unchanged. The factory supplies the executor, the scheduled executor,
 * default names, the tracker and follow-on chains. Calling start turns the final output into a
 * tracked ChainedTask and attaches listeners for when the input completes and when the task
 * finishes.
 */
package unnamed;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class TaskChain<O> {
    public final Object source;
    /**
     * When this future completes, TaskStartListener runs for the started task.
     */
    public final ListenableFuture<?> inputFuture;
    public final List<ListenableFuture<?>> dependencies;
    public final ListenableFuture<O> outputFuture;
    public final TaskChainFactory factory;
    public final String name;

    
    public TaskChain(TaskChainFactory factory, Object source, String name, ListenableFuture inputFuture, List dependencies, ListenableFuture outputFuture) {
        this.factory = factory;
        this.source = source;
        this.name = name;
        this.inputFuture = inputFuture;
        this.dependencies = dependencies;
        this.outputFuture = outputFuture;
    }

    
    /**
     * Returns a renamed copy and leaves this chain unchanged; a null name makes start fall back to
     * the factory's name.
     */
    public final TaskChain<O> withName(String name) {
        return new TaskChain(this.factory, this.source, name, this.inputFuture, this.dependencies, this.outputFuture);
    }

    
    public final <O2> TaskChain<O2> then(ChainFunction<O, O2> function) {
        // Wraps a synchronous function so it runs as an async step on the factory's executor.
        return thenAsync(new FunctionAdapter(function));
    }

    
    public final <O2> TaskChain<O2> thenAsync(AsyncFunction<O, O2> function) {
        return thenAsyncOn(function, this.factory.getExecutor());
    }

    
    public final <O2> TaskChain<O2> thenAsyncOn(AsyncFunction<O, O2> function, Executor executor) {
        // If the current output fails, the function is skipped and the failure passes through to
        // the new output.
        return new TaskChain(this.factory, this.source, this.name, this.inputFuture, this.dependencies, Futures.transformAsync(this.outputFuture, function, executor));
    }

    
    public final <O2> TaskChain<O2> thenFuture(ListenableFuture<O2> future) {
        // The given future becomes the next output once the current step succeeds; the direct
        // executor runs this on the completing thread.
        return thenAsyncOn(new FutureFunction(future), MoreExecutors.directExecutor());
    }

    
    public final <T extends Throwable> TaskChain<O> catching(Class<T> cls, ChainFunction<T, O> function) {
        return catchingAsync(cls, new FunctionAdapter(function));
    }

    
    public final <T extends Throwable> TaskChain<O> catchingAsync(Class<T> cls, AsyncFunction<T, O> function) {
        // Only failures that are instances of cls reach the function. Successes and other failures
        // pass through unchanged.
        return new TaskChain(this.factory, this.source, this.name, this.inputFuture, this.dependencies, Futures.catchingAsync(this.outputFuture, cls, function, this.factory.getExecutor()));
    }

    
    public final TaskChain<O> withTimeout(long timeout, TimeUnit timeUnit) {
        // If the output is not done in time, the new future fails with a TimeoutException and the
        // wrapped one is cancelled.
        return new TaskChain(this.factory, this.source, this.name, this.inputFuture, this.dependencies, Futures.withTimeout(this.outputFuture, timeout, timeUnit, this.factory.getScheduledExecutor()));
    }

    
    public final ChainedTask start() {
        Object obj = this.source;
        String str = this.name;
        // Without an explicit name the factory derives one from the source
        if (str == null) {
            str = this.factory.nameFor(obj);
        }
        ChainedTask task = new ChainedTask(obj, str, this.outputFuture);
        this.factory.getTracker().track(task);
        // Both hooks use the direct executor. If inputFuture is already done, its listener runs
        // right away, inside start.
        this.inputFuture.addListener(new TaskStartListener(this, task), MoreExecutors.directExecutor());
        Futures.addCallback(task, new TaskCompletionCallback(this, task), MoreExecutors.directExecutor());
        return task;
    }

    
    /**
     * Starts this chain, then asks the factory for a new chain built from the given source and the
     * started task.
     */
    public final TaskChain<O> startNext(Object obj) {
        ChainedTask task = start();
        return this.factory.newChain(obj, task);
    }

    
    /**
     * Ignores the AccessMarker and delegates to the main constructor.
     */
    public TaskChain(TaskChainFactory factory, Object obj, String str, ListenableFuture inputFuture, List list, ListenableFuture outputFuture, AccessMarker access) {
        this(factory, obj, str, inputFuture, list, outputFuture);
    }
}
