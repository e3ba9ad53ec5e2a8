/*
 * Resolves a zzg on every get call by fetching the current AdClientComponents from
 * settingsProvider and returning their getUtil result, serving as an ObjectFactory for that type.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzg;

public final class ClientUtilsProvider implements ObjectFactory<zzg> {

    public final AdModule module;

    public final ConfigProvider<AdClientComponents> settingsProvider;

    public ClientUtilsProvider(AdModule module, ConfigProvider<AdClientComponents> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public final zzg get() {
        return this.settingsProvider.get().getUtil();
    }
}
