/*
 * Adapts one ready-made ListenableFuture into a Guava AsyncFunction step.
 */
package unnamed;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

/** A step that ignores the previous result and continues with a given future. */
public final class FutureFunction<O> implements AsyncFunction<Object, O> {
    public final ListenableFuture<O> future;

    public FutureFunction(ListenableFuture<O> future) {
        this.future = future;
    }

    @Override
    public final ListenableFuture<O> apply(Object input) {
        // Returns the same future for any input, so every chain using this instance shares it.
        return this.future;
    }
}
