/*
 * Shows one native ad at a time. initialize stores the unit id and size before loadAd; on success
 * the loader calls showNativeAd, which builds the headline, and the body unless small, into a
 * fresh LinearLayout that replaces any earlier content. A failed load is only logged, so the slot
 * stays empty. The held NativeAd is destroyed when it is replaced and when the view leaves the
 * window.
 */
package com.mivevo.babypics.googlead;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A native ad slot. It stays empty, leaving the screen's placeholder in view, until the ad service
 * delivers an ad; then it shows the ad (headline, and the body unless small) and tells the callback.
 */
public class GoogleNativeAdView extends FrameLayout {

    public interface AdCallback {
        void onAdLoaded();
    }

    private AdCallback callback;
    private String adUnitId;
    private boolean small;
    /**
     * The ad now on screen, kept so it can be destroyed; null before the first load and after
     * detaching.
     */
    private NativeAd nativeAd;

    public GoogleNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * small selects the compact slot (60dp screens): the headline only.
     */
    public void initialize(String adUnitId, boolean small) {
        this.adUnitId = adUnitId;
        this.small = small;
    }

    public void setHeight(int px) {
        // Needs layout params, so call it only once the view is in a parent; the new height
        // applies at the next layout pass.
        getLayoutParams().height = px;
        requestLayout();
    }

    public void loadAd() {
        // Uses adUnitId as stored, so initialize must come first.
        AdLoader adLoader = new AdLoader.Builder(getContext(), adUnitId)
                .forNativeAd(this::showNativeAd)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d("GoogleNativeAdView", "no native ad: " + error.getCode() + " " + error.getMessage());
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showNativeAd(NativeAd ad) {
        // Destroying the previous ad releases it before its views are dropped below.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(getContext());
        headline.setText(ad.getHeadline());
        content.addView(headline);
        if (!small) {
            TextView body = new TextView(getContext());
            body.setText(ad.getBody());
            content.addView(body);
        }
        removeAllViews();
        addView(content);
        // Fires after the new views are attached; without a callback the ad is still shown.
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDetachedFromWindow();
    }
}
