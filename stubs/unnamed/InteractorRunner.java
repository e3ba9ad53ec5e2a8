/* Stand-in for Google Mobile Ads' internal interactor runner (an ad service: not rebuilt). */
package unnamed;

public class InteractorRunner<T> {
    public final T source;
    public final TaskExecutor executor;

    public InteractorRunner(T source, TaskExecutor executor) {
        this.source = source;
        this.executor = executor;
    }
}
