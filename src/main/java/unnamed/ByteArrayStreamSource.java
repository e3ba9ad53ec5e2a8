package unnamed;

// Wraps the stream of another source together with a fixed byte array.
public final class ByteArrayStreamSource implements StreamSource {

    public final StreamSource source;
    public final byte[] bytes;

    public ByteArrayStreamSource(StreamSource source, byte[] bytes) {
        this.source = source;
        this.bytes = bytes;
    }

    /**
     * Each call opens a new stream from the wrapped source. It pairs that stream with a new reader
     * over the same array and passes the array's length as the size.
     */
    @Override
    public final DataStream open() {
        DataStream stream = source.open();
        ByteArrayInput input = new ByteArrayInput(bytes);
        return new BufferedStream(input, bytes.length, stream);
    }
}
