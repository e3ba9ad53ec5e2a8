/* Stand-in for Google Mobile Ads' internal signal key (an ad service: not rebuilt): its id. */
package com.google.android.gms.internal.ads;

public interface zzfdl {
    String a();
}
