/* Stand-in for Google Mobile Ads' internal ads object handed to its initializer (an ad service: not
 * rebuilt); a type only. */
package com.google.android.gms.ads.internal;

public class zza {
}
