package unnamed;

public interface Converter<I, O> {
   O convert(I input);
}
