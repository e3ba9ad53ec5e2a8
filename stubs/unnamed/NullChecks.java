/* Stand-in for Google Mobile Ads' internal null check (an ad service: not rebuilt). */
package unnamed;

public final class NullChecks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
