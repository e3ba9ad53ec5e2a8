/* Stand-in for Google Mobile Ads' internal interactor runner (an ad service: not rebuilt). */
package unnamed;

public class InteractorRunner<T> {
    public InteractorRunner(T source, TaskExecutor executor) {
    }
}
