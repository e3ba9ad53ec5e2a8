/*
 * Shows sticker categories as tabs over a ViewPager filled by StickerPagerAdapter, with a small
 * native ad 60 dp tall. Tab titles come from StickerPagerAdapter.TITLES. Two listeners keep tabs
 * and pages in step in both directions: dragging the pager moves the tab indicator, and tapping a
 * tab moves the pager.
 */
package com.mivevo.babypics.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivevo.babypics.R;
import com.mivevo.babypics.googlead.GoogleNativeAdView;
import com.google.android.material.tabs.TabLayout;

import unnamed.AdConfig;
import unnamed.BaseActivity;
import unnamed.ImageUtils;
import unnamed.StickerPagerAdapter;

public class StickerActivity extends BaseActivity {

    public RelativeLayout backLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    private void goBack(View view) {
        onBackPressed();
    }

    public final void initViews() {
        this.backLayout = findViewById(R.id.loutBack);
        this.tabLayout = findViewById(R.id.tabHost);
        this.viewPager = findViewById(R.id.pager);
        GoogleNativeAdView googleNativeAdView = this.findViewById(R.id.adView);
        // The ad view's height is set in pixels converted from 60 dp, before the ad is initialized
        // and loaded.
        googleNativeAdView.setHeight(ImageUtils.dpToPx(this.getApplicationContext(), 60));
        googleNativeAdView.initialize(AdConfig.getInstance().getSmallNativeAdId(), true);
        googleNativeAdView.loadAd();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        initViews();

        backLayout.setOnClickListener(v -> StickerActivity.this.goBack(v));

        // Tabs are added before the tab listener is attached, so the automatic selection of the
        // first added tab does not move the pager.
        for (String title : StickerPagerAdapter.TITLES) {
            this.tabLayout.addTab(this.tabLayout.newTab().setText(title));
        }

        // Keeps one page on each side of the current page alive.
        this.viewPager.setOffscreenPageLimit(1);

        PagerAdapter stickeradapter = new StickerPagerAdapter(this.getSupportFragmentManager());
        stickeradapter.notifyDataSetChanged();
        this.viewPager.setAdapter(stickeradapter);
        // Keep the tab indicator in step with the pager
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 snaps the indicator to the page's tab instead of sliding with the
                // drag. The last argument also updates the selected tab's text.
                tabLayout.setScrollPosition(position, 0.0F, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (viewPager != null) {
                    // The tapped tab's index is used directly as the page index, with a smooth
                    // scroll.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
}
