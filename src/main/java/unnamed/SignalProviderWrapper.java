/*
 * Supplies a ClockSource on each zzb call by fetching a ClockSourceSupplier from the config
 * provider and returning its clock source, so nothing is cached between calls.
 */
package unnamed;

public final class SignalProviderWrapper implements ValueFactory<ClockSource> {
    public final SignalModule module;
    public final ConfigProvider<ClockSourceSupplier> provider;

    public SignalProviderWrapper(SignalModule module, ConfigProvider<ClockSourceSupplier> configProvider) {
        this.module = module;
        this.provider = configProvider;
    }

    @Override
    public final ClockSource zzb() {
        return this.provider.zzb().getClockSource();
    }
}
