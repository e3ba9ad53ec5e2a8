/*
 * Empty final class marking an AdTypeSupplier over zzazb, with no members.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazb;

public final class AdTypeMarker implements AdTypeSupplier<zzazb> {
}
