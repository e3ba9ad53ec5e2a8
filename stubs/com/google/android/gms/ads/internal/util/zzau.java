/* Stand-in for Google Mobile Ads' internal touch handler of an ad container (play-services-ads is
 * not served; an ad service is not rebuilt): it is given every touch under the container. */
package com.google.android.gms.ads.internal.util;

import android.view.MotionEvent;

public interface zzau {
    void zza(MotionEvent event);
}
