/* Stand-in for Google Mobile Ads' internal client components (an ad service: not rebuilt). */
package unnamed;

import com.google.android.gms.ads.internal.util.zzg;

public class AdClientComponents {
    private final zzg util = new zzg();

    public zzg getUtil() {
        return util;
    }
}
