/* Stand-in for Google Mobile Ads' internal owner of a two-event listener (an ad service: not
 * rebuilt). */
package unnamed;

public class ListenerOwner {
    public Listener listener;

    public static Listener getListener(ListenerOwner owner) {
        return owner.listener;
    }

    public interface Listener {
        void zza();

        void zzb();
    }
}
