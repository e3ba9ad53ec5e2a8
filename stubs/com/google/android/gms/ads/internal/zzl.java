/* Stand-in for Google Mobile Ads' internal two-event ad listener (an ad service: not rebuilt). */
package com.google.android.gms.ads.internal;

public interface zzl {
    void zzbC();

    void zzbD();
}
