/*
 * Builds a new InteractorRunner on every get(), pairing the ComponentSource from the injected
 * provider with the shared background TaskExecutor held in Constants.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Factory that creates an InteractorRunner from the provided source and the background executor.
 */
public final class InteractorRunnerFactory implements ObjectFactory {
    public final ConfigProvider<ComponentSource> provider;
    public final ConfigProvider<Executor> executorProvider;

    public InteractorRunnerFactory(ConfigProvider<ComponentSource> provider, ConfigProvider<Executor> executorProvider) {
        this.provider = provider;
        this.executorProvider = executorProvider;
    }

    /**
     * Each call builds a new InteractorRunner. The executor is read from
     * Constants.backgroundExecutor and must be non-null.
     */
    @Override
    public final Object get() {
        // A fresh source is fetched on each call, so each runner gets whatever the provider
        // returns at that moment.
        ComponentSource source = provider.get();
        TaskExecutor executor = Constants.backgroundExecutor;
        NullChecks.checkNotNull(executor);

        return new InteractorRunner<>(source, executor);
    }
}
