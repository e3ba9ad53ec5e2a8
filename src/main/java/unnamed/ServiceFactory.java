package unnamed;

import android.content.Context;

// Factory that creates a ServiceClient from a context provider and a clock source provider
public final class ServiceFactory implements ObjectFactory {
    // Provider of the Android context passed to the client
    public final ConfigProvider<Context> contextProvider;
    // Provider of the clock source passed to the client
    public final ConfigProvider<ClockSource> configProvider;

    // Creates a new client instance from the values of both providers
    @Override
    public final Object get() {
        // These casts require these concrete provider types; any other ConfigProvider
        // implementation throws ClassCastException here.
        Context context = ((AppContextProvider) contextProvider).getContext();
        ClockSource configSource = ((ClockSourceProvider) configProvider).get();
        // Each get() builds a new client; nothing is cached between calls.
        ServiceClient service = new ServiceClient(context, configSource);
        return service;
    }

    // Constructor that receives context and clock source providers
    public ServiceFactory(ConfigProvider<Context> contextProvider, ConfigProvider<ClockSource> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }
}
