/*
 * Implements zzl by forwarding its callbacks to the listener that ListenerOwner.getListener
 * returns for the owner at call time: zzbC calls zza and zzbD calls zzb.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzl;

public final class ForwardingAdListener implements zzl {
    public final ListenerOwner owner;

    @Override
    public final void zzbC() {
        ListenerOwner.getListener(owner).zza();
    }

    @Override
    public final void zzbD() {
        ListenerOwner.getListener(owner).zzb();
    }

    public ForwardingAdListener(ListenerOwner owner) {
        this.owner = owner;
    }
}
