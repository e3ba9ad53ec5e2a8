/* Stand-in for Google Mobile Ads' internal value provider (an ad service: not rebuilt). */
package unnamed;

public interface ValueProvider<T> {
    T get();
}
