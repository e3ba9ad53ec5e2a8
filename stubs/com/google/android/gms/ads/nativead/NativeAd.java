/*
 * Stand-in for Google Mobile Ads' NativeAd (not served), with the called members only. The
 * AdLoader stand-in never delivers one.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
