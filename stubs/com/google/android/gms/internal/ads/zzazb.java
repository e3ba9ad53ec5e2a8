/* Stand-in for Google Mobile Ads' internal ad type enum (an ad service: not rebuilt): the two
 * rewarded types only. */
package com.google.android.gms.internal.ads;

public enum zzazb {
    REWARDED_INTERSTITIAL,
    REWARD_BASED_VIDEO_AD
}
