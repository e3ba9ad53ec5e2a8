/*
 * Turns one input into one output and may throw any checked exception.
 */
package unnamed;

/** A synchronous step of a TaskChain. */
public interface ChainFunction<I, O> {
    O apply(I input) throws Exception;
}
