/*
 * Wraps a ListenableFuture and forwards every call to it, adding two public fields that label the
 * result with its chain's source and name.
 */
package unnamed;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

/** The result of a started TaskChain, with the chain's source and name. */
public final class ChainedTask<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V> {
    public final Object source;
    public final String name;

    public ChainedTask(Object source, String name, ListenableFuture<V> future) {
        super(future);
        this.source = source;
        this.name = name;
    }
}
