/*
 * Stand-in for Google Mobile Ads' AdListener (not served), with the called members only.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
