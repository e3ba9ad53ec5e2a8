/*
 * Callers read the bytes again by calling open again rather than rewinding a stream.
 */
package unnamed;

/**
 * Opens a new stream over the same bytes on every call.
 */
public interface StreamSource {
    DataStream open();
}
