/*
 * Builds a new Signals on each get call from a SignalsContext and a map keyed by zzfdl. Nothing is
 * cached here, so both providers are asked again every time.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzfdl;

import java.util.Map;

public final class SignalsFactory implements ValueFactory<Signals> {

    public final ValueProvider<SignalsContext> contextProvider;
    public final ValueProvider<Map<zzfdl, SignalValue>> valuesProvider;

    public SignalsFactory(ValueProvider<SignalsContext> contextProvider, ValueProvider<Map<zzfdl, SignalValue>> valuesProvider) {
        this.contextProvider = contextProvider;
        this.valuesProvider = valuesProvider;
    }

    @Override
    public final Signals get() {
        SignalsContext context = this.contextProvider.get();
        Map<zzfdl, SignalValue> values = this.valuesProvider.get();
        return new Signals(context, values);
    }
}
