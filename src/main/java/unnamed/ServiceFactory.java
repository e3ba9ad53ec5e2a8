package unnamed;

import android.content.Context;

// Factory that creates a ServiceClient from a context provider and a clock source provider
public final class ServiceFactory implements ObjectFactory {
    // Provider of the Android context passed to the client
    public final ConfigProvider<Context> contextProvider;
    // Provider of the clock source passed to the client
    public final ConfigProvider<ClockSource> clockSourceProvider;

    // Creates a new client instance from the values of both providers
    @Override
    public final Object get() {
        // These casts require these concrete provider types; any other ConfigProvider
        // implementation throws ClassCastException here.
        Context context = ((AppContextProvider) contextProvider).getContext();
        ClockSource clockSource = ((ClockSourceProvider) clockSourceProvider).get();
        // Each get() builds a new client; nothing is cached between calls.
        return new ServiceClient(context, clockSource);
    }

    // Constructor that receives context and clock source providers
    public ServiceFactory(ConfigProvider<Context> contextProvider, ConfigProvider<ClockSource> clockSourceProvider) {
        this.contextProvider = contextProvider;
        this.clockSourceProvider = clockSourceProvider;
    }
}
