/*
 * Passes its executor, scheduler and context unchanged to IdentifierMapperBase. extractId casts
 * its argument to zzfdl and returns its a().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfdl;

import java.util.concurrent.ScheduledExecutorService;

public final class IdentifierMapper extends IdentifierMapperBase {
    public IdentifierMapper(BackgroundExecutor executor, ScheduledExecutorService scheduler, MapperContext context) {
        super(executor, scheduler, context);
    }

    @Override
    public final String extractId(Object obj) {
        return ((zzfdl) obj).a();
    }
}
