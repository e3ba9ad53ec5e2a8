/*
 * Supplies the zzazb ad type from the current request config: format id 3 yields
 * REWARDED_INTERSTITIAL, and any other id yields REWARD_BASED_VIDEO_AD.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazb;

public final class RewardAdTypeProvider implements ObjectFactory {
   public final ConfigProvider<AdRequestConfig> configProvider;

   public RewardAdTypeProvider(ConfigProvider<AdRequestConfig> configProvider) {
      this.configProvider = configProvider;
   }

   @Override
   public final Object get() {
      // The cast assumes the provider is a ConfigHolder; any other implementation throws
      // ClassCastException.
      ConfigHolder holder = (ConfigHolder)this.configProvider;
      zzazb adType;
      if(holder.get().formatSpec.formatId == 3) {
         adType = zzazb.REWARDED_INTERSTITIAL;
      } else {
         adType = zzazb.REWARD_BASED_VIDEO_AD;
      }

      NullChecks.checkNotNull(adType);
      return adType;
   }
}
