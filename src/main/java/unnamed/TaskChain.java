package unnamed;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class TaskChain<O> {
    public final Object source;
    public final ObservableFuture<?> inputFuture;
    public final List<ObservableFuture<?>> dependencies;
    public final ObservableFuture<O> outputFuture;
    public final TaskChainFactory scheduler;
    public final String name;

    
    public TaskChain(TaskChainFactory scheduler, Object source, String name, ObservableFuture inputFuture, List dependencies, ObservableFuture outputFuture) {
        this.scheduler = scheduler;
        this.source = source;
        this.name = name;
        this.inputFuture = inputFuture;
        this.dependencies = dependencies;
        this.outputFuture = outputFuture;
    }

    
    public final TaskChain<O> withName(String str) {
        return new TaskChain(this.scheduler, this.source, str, this.inputFuture, this.dependencies, this.outputFuture);
    }

    
    public final <O2> TaskChain<O2> then(ChainFunction<O, O2> function) {
        return thenAsync(new FunctionAdapter(function));
    }

    
    public final <O2> TaskChain<O2> thenAsync(AsyncChainFunction<O, O2> function) {
        return thenAsyncOn(function, TaskChainFactory.getExecutor(this.scheduler));
    }

    
    public final <O2> TaskChain<O2> thenAsyncOn(AsyncChainFunction<O, O2> function, Executor executor) {
        return new TaskChain(this.scheduler, this.source, this.name, this.inputFuture, this.dependencies, FutureUtils.transformAsync(this.outputFuture, function, executor));
    }

    
    public final <O2> TaskChain<O2> thenFuture(ObservableFuture<O2> future) {
        return thenAsyncOn(new FutureFunction(future), SharedExecutors.DEFAULT);
    }

    
    public final <T extends Throwable> TaskChain<O> catching(Class<T> cls, ChainFunction<T, O> function) {
        return catchingAsync(cls, new FallbackAdapter(function));
    }

    
    public final <T extends Throwable> TaskChain<O> catchingAsync(Class<T> cls, AsyncChainFunction<T, O> function) {
        TaskChainFactory factory = this.scheduler;
        return new TaskChain(factory, this.source, this.name, this.inputFuture, this.dependencies, FutureUtils.catchingAsync(this.outputFuture, cls, function, TaskChainFactory.getExecutor(factory)));
    }

    
    public final TaskChain<O> withTimeout(long j, TimeUnit timeUnit) {
        TaskChainFactory factory = this.scheduler;
        return new TaskChain(factory, this.source, this.name, this.inputFuture, this.dependencies, FutureUtils.withTimeout(this.outputFuture, j, timeUnit, TaskChainFactory.getScheduledExecutor(factory)));
    }

    
    public final ChainedTask start() {
        Object obj = this.source;
        String str = this.name;
        // Without an explicit name the factory derives one from the source
        if (str == null) {
            str = this.scheduler.nameFor(obj);
        }
        ChainedTask task = new ChainedTask(obj, str, this.outputFuture);
        TaskChainFactory.getTracker(this.scheduler).track(task);
        this.inputFuture.addListener(new TaskStartListener(this, task), SharedExecutors.DEFAULT);
        FutureUtils.addCallback(task, new TaskCompletionCallback(this, task), SharedExecutors.DEFAULT);
        return task;
    }

    
    public final TaskChain<O> startNext(Object obj) {
        ChainedTask task = start();
        return this.scheduler.newChain(obj, task);
    }

    
    public TaskChain(TaskChainFactory factory, Object obj, String str, ObservableFuture inputFuture, List list, ObservableFuture outputFuture, ChainAccess access) {
        this(factory, obj, null, inputFuture, list, outputFuture);
    }
}
