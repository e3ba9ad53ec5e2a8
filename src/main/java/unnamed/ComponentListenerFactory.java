/*
 * Each call to get builds a new ListenerPair. The pair joins either the config component or the
 * session component with the background executor held in Constants. The
 * AdsFlags.useConfigComponent flag decides which component goes in. The three providers are public
 * final fields, set once in the constructor.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ComponentListenerFactory implements ObjectFactory {
    
    public final ConfigProvider<SessionComponent> sessionProvider;
    public final ConfigProvider<Executor> executorProvider;
    public final ConfigProvider<ConfigComponent> configProvider;

    /**
     * executorProvider is never read. The executor comes from Constants.executor and must be
     * non-null. Both providers are called on every get. The flag only decides which component gets
     * wrapped, and each call builds a new wrapper.
     */
    @Override
    public final Object get() {
        SessionComponent session = sessionProvider.get();
        BackgroundExecutor executor = Constants.executor;
        // This check runs only after the session provider has already been called.
        NullChecks.checkNotNull(executor);
        ConfigComponent config = configProvider.get();
        // The flag is read on every call, so a change takes effect on the next get.
        if (FlagStore.getInstance().getValue(AdsFlags.useConfigComponent)) {
            return new ListenerPair<>(config, executor);
        }
        return new ListenerPair<>(session, executor);
    }

    public ComponentListenerFactory(
        ConfigProvider<SessionComponent> sessionProvider,
        ConfigProvider<Executor> executorProvider,
        ConfigProvider<ConfigComponent> configProvider
    ) {
        this.sessionProvider = sessionProvider;
        this.executorProvider = executorProvider;
        this.configProvider = configProvider;
    }
}
