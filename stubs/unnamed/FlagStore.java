/* Stand-in for Google Mobile Ads' internal flag store (an ad service: not rebuilt): no server
 * values, so every flag has its default. */
package unnamed;

public final class FlagStore {
    private static final FlagStore INSTANCE = new FlagStore();

    public static FlagStore getInstance() {
        return INSTANCE;
    }

    public <T> T getValue(FlagKey<T> key) {
        return key.defaultValue;
    }
}
