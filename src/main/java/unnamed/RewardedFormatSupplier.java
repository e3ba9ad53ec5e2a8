/*
 * Names the rewarded ad format from the current settings: format code 3 gives
 * rewarded_interstitial, and any other code gives rewarded.
 */
package unnamed;

public final class RewardedFormatSupplier implements ObjectFactory {

    public final ConfigProvider<AdUseCaseSettings> configProvider;

    public RewardedFormatSupplier(ConfigProvider<AdUseCaseSettings> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // configProvider must be a ConfigHolder at runtime, or this cast throws
        // ClassCastException.
        if (((ConfigHolder) this.configProvider).getSettings().formatInfo.format == 3) {
            return "rewarded_interstitial";
        }
        return "rewarded";
    }
}
