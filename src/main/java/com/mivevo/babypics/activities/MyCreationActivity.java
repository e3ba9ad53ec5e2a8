/*
 * Shows saved work in two tabs, a picture list and a design list, each a fragment in a ViewPager
 * linked to a TabLayout, along with a native ad view. onCreate binds the views before it sets
 * listeners or builds the tabs, because both of those steps read fields that bindViews fills.
 */
package com.mivevo.babypics.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.mivevo.babypics.R;
import com.mivevo.babypics.googlead.GoogleNativeAdView;
import com.google.android.material.tabs.TabLayout;

import unnamed.AdConfig;
import unnamed.BaseActivity;
import unnamed.ImageUtils;
import unnamed.MyDesignFragment;
import unnamed.PictureListFragment;
import unnamed.ViewPagerAdapter;

public class MyCreationActivity extends BaseActivity {

    public RelativeLayout backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public final void bindViews() {
        backButton = findViewById(R.id.back1);
        tabLayout = findViewById(R.id.tabHost);
        viewPager = findViewById(R.id.viewpager);
        GoogleNativeAdView nativeAdView = findViewById(R.id.adView);
        // The ad view height is set to 60dp, converted to pixels, before the view is initialized
        // and the ad is loaded.
        nativeAdView.setHeight(ImageUtils.dpToPx(this, 60));
        nativeAdView.initialize(AdConfig.getInstance().getNativeAdId(), true);
        nativeAdView.loadAd();

    }

    public final void setClickListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    public final void setupTabs() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order; setupWithViewPager turns these titles into the tab
        // labels.
        adapter.addFragment(new PictureListFragment(), "My Picture");
        adapter.addFragment(new MyDesignFragment(), "My Design");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Every callback of this listener is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_my_creation);
        // bindViews must run first, since setClickListeners and setupTabs both use the fields it
        // assigns.
        bindViews();
        setClickListeners();
        setupTabs();
    }
}
