/* Stand-in for Google Mobile Ads' internal identifier mapper (an ad service: not rebuilt). */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public abstract class IdentifierMapperBase {
    public IdentifierMapperBase(BackgroundExecutor executor, ScheduledExecutorService scheduler,
            MapperContext context) {
    }

    public abstract String extractId(Object obj);
}
