/* Stand-in for Google Mobile Ads' internal flag key (an ad service: not rebuilt): its default. */
package unnamed;

public class FlagKey<T> {
    public final T defaultValue;

    public FlagKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
