package unnamed;

// Factory that wraps the value of a provider together with a shared constant
public final class CoreProviderFactory implements ObjectFactory {
    // Provider of the value to be wrapped
    public final ConfigProvider<SettingsSnapshot> provider;

    // Creates a new wrapper around the provider's current value
    @Override
    public final Object get() {
        SettingsSnapshot settings = provider.get();
        // Each get() builds a new wrapper, pairing the provider's current value with the fixed
        // Constants.defaultExecutor.
        return new ListenerPair<>(settings, Constants.defaultExecutor);
    }

    // Constructor that accepts the value provider
    public CoreProviderFactory(ConfigProvider<SettingsSnapshot> provider) {
        this.provider = provider;
    }
}
