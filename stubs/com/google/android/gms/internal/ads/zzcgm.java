/* Stand-in for Google Mobile Ads' internal ad info handed to its initializer (an ad service: not
 * rebuilt); a type only. */
package com.google.android.gms.internal.ads;

public class zzcgm {
}
