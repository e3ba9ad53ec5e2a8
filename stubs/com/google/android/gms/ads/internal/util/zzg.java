/* Stand-in for Google Mobile Ads' internal client utilities (an ad service: not rebuilt); a type only. */
package com.google.android.gms.ads.internal.util;

public class zzg {
}
