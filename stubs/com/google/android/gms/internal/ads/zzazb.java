package com.google.android.gms.internal.ads;

/** Stands in for the Google Mobile Ads SDK's ad format enum (not served); the used constants only. */
public enum zzazb {
    REWARDED_INTERSTITIAL,
    REWARD_BASED_VIDEO_AD
}
