/*
 * Wraps a ChainFunction as a Guava AsyncFunction, so a plain synchronous step can sit in an
 * asynchronous chain.
 */
package unnamed;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/** Runs a synchronous ChainFunction as an asynchronous step: its result, or its exception, at once. */
public final class FunctionAdapter<I, O> implements AsyncFunction<I, O> {
    public final ChainFunction<I, O> function;

    public FunctionAdapter(ChainFunction<I, O> function) {
        this.function = function;
    }

    @Override
    public final ListenableFuture<O> apply(I input) throws Exception {
        // The function runs on the calling thread inside apply; an exception it throws leaves
        // apply itself before any future is made.
        return Futures.immediateFuture(this.function.apply(input));
    }
}
