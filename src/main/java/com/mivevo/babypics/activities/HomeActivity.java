/*
 * Runs the home screen. It checks permissions, binds views, loads a native ad that replaces a
 * placeholder image once it arrives, and wires buttons that open other screens or the policy page.
 * It also fills a horizontal strip and a grid with "more apps" entries taken from a remote JSON.
 * That JSON is cached in preferences together with a next-call date three days ahead, and it is
 * fetched again when either value is missing or the date has passed. Parsing the entries runs on a
 * background thread, and the shared adapter is attached back on the UI thread. bindViews must run
 * before setupNativeAd, setClickListeners and loadAds, because those use the fields it sets.
 */
package com.mivevo.babypics.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.babypics.R;
import com.mivevo.babypics.googlead.GoogleNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdConfig;
import unnamed.AppAnimations;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DialogManager;
import unnamed.DirectoryMigrator;
import unnamed.LegacyStorageSetup;
import unnamed.MoreAppItem;
import unnamed.MoreAppsAdapter;
import unnamed.PrefsManager;
import unnamed.RemoteJsonFetcher;

public class HomeActivity extends BaseActivity {
    /**
     * Created in bindViews, so onBackPressed and loadAds throw a NullPointerException if they run
     * before it.
     */
    public PrefsManager preferencesObj;
    public GoogleNativeAdView adView;
    public ImageView place_img;
    public ImageView btnPolicy;
    public LinearLayout fixed_designLayout;
    public LinearLayout free_styleLayout;
    public LinearLayout my_creationLayout;
    public LinearLayout adLayout;

    public LinearLayout seeAllLayout, backLayout, moreLayout;
    public RecyclerView moreAppRecyclerView, moreRecyclerView;
    /**
     * Stays null until the background list build posts setupMoreAppsAdapters. The null checks in
     * the back and panel handlers cover that window, and showMoreApps does nothing until the
     * adapter exists.
     */
    public MoreAppsAdapter moreAppsAdapter;

    @Override
    public void onBackPressed() {
        // Back first closes the expanded more-apps panel; only when it is hidden does back reach
        // the rating or exit dialogs.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            if (moreAppsAdapter != null) moreAppsAdapter.setExpanded(false);
            moreLayout.startAnimation(AppAnimations.hideAnimation(this));
            moreLayout.setVisibility(View.GONE);
        } else {
            if (!preferencesObj.getBoolean("ratingGiven", false)) {
                // A counter of 0 or exactly AppUtils.ratingInterval shows the rating dialog and
                // resets the counter to 1. Any other value shows the exit dialog and adds one. For
                // example, if the interval were 5, counters 1 to 4 show the exit dialog and climb
                // to 5, and the next press shows the rating dialog again.
                if (preferencesObj.getInt("ratingCnt") == AppUtils.ratingInterval || preferencesObj.getInt("ratingCnt") == 0) {
                    preferencesObj.putInt("ratingCnt", 1);
                    DialogManager.getInstance().showRatingDialog(HomeActivity.this, preferencesObj);
                } else {
                    preferencesObj.putInt("ratingCnt", preferencesObj.getInt("ratingCnt") + 1);
                    DialogManager.getInstance().showExitDialog(HomeActivity.this);
                }
            } else {
                DialogManager.getInstance().showExitDialog(HomeActivity.this);
            }
        }
    }

    /**
     * Adds days to the calendar day field, rolling over months and years, and a negative count
     * subtracts. If date is null, setTime throws, the exception is logged, and the result counts
     * from the current time instead.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, days); //minus number would decrement the days
        return cal.getTime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returning here skips setContentView and bindViews, so no other setup in this method
            // runs for this instance.
            if (RequestPermissionsActivity.redirectIfMissingPermissions(this)) {
                return;
            }
        }

        //Set content view first
        setContentView(R.layout.activity_home);

        //init firebase
        FirebaseAnalytics.getInstance(this);

        //bind views
        bindViews();

        //setup native ad in the top
        setupNativeAd();

        //set clicks on views
        setClickListeners();

        //load cross promo Ads
        loadAds();

        //storage setup depends on the Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both storage helpers are constructed only for what their constructors do; the
            // instances are not kept.
            new DirectoryMigrator(this);
        } else {
            new LegacyStorageSetup(this);
        }
    }

    /**
     * On the cached path the stored lists are shown at once, and a background refetch runs only
     * when the saved date has passed. Without a cache, nothing is shown until the fetch callback
     * arrives.
     */
    public final void loadAds() {
        //date format
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
                Locale.getDefault());

        // Both keys are written together by the callbacks, so a missing key means no successful
        // parse has happened yet.
        if (preferencesObj.getString("AdJson", null) == null || preferencesObj.getString("nextCallDate", null) == null) {
            //simply load the online JSON Data
            new RemoteJsonFetcher(getResources().getString(R.string.ads_json)).fetch(jsonData -> onAdsFetched(sdf, jsonData));
        } else {
            //we have already loaded the json data, retrieve it from SharedPref First
            String jsonData = preferencesObj.getString("AdJson", null);
            if (jsonData != null) {
                try {
                    JSONObject jsonInitJsonObj = new JSONObject(jsonData);
                    setupRecyclerViews(jsonInitJsonObj);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            //but check if the next call date is comes, call it for new data
            String nextCallDate = preferencesObj.getString("nextCallDate", null);

            // check for the current time here
            Date now = new Date();
            try {
                // The refetch starts only when now is strictly after the saved date. The same
                // formatter that wrote the date parses it. If parsing fails, the error is logged
                // and this launch does not refresh.
                if (now.compareTo(sdf.parse(nextCallDate)) > 0) {
                    // The cached lists stay on screen. onAdsRefreshed rebuilds them with the new
                    // data, replacing the adapter.
                    new RemoteJsonFetcher(getResources().getString(R.string.ads_json)).fetch(jsonData1 -> onAdsRefreshed(sdf, jsonData1));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null result stores nothing, so the next launch fetches again. Invalid JSON or a missing
     * "list" hides adLayout and leaves the cache untouched. The cache path in loadAds never
     * changes adLayout visibility; only this method and onAdsRefreshed do.
     */
    private void onAdsFetched(SimpleDateFormat sdf, String jsonData) {
        if (jsonData != null) {
            try {
                JSONObject jsonInitJsonObj = new JSONObject(jsonData);
                // An empty list hides the ad area, but the JSON is still cached and the next call
                // is still scheduled.
                boolean adShow = jsonInitJsonObj.getJSONArray("list").length() > 0;
                adLayout.setVisibility(adShow ? View.VISIBLE : View.INVISIBLE);

                preferencesObj.putString("AdJson", jsonData);

                //update the next call date
                Date newCallDate = addDays(new Date(), 3); // 3 - no of days
                // Written in the "yyyyMMdd HH:mm:ss" pattern that loadAds later parses it with.
                String newCallDateStr = sdf.format(newCallDate);
                preferencesObj.putString("nextCallDate", newCallDateStr);

                //setup data here
                setupRecyclerViews(jsonInitJsonObj);
            } catch (JSONException e) {
                adLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles the due refetch exactly as onAdsFetched handles the first fetch: it stores the JSON,
     * moves the next call three days ahead and rebuilds the lists.
     */
    private void onAdsRefreshed(SimpleDateFormat sdf, String jsonData) {
        //cool we have got the json data again, update it to shared preferences
        if (jsonData != null) {
            try {
                JSONObject jsonInitJsonObj = new JSONObject(jsonData);
                boolean adShow = jsonInitJsonObj.getJSONArray("list").length() > 0;
                adLayout.setVisibility(adShow ? View.VISIBLE : View.INVISIBLE);

                preferencesObj.putString("AdJson", jsonData);

                //update the next call date
                Date newCallDate = addDays(new Date(), 3); // 3 - no of days
                String newCallDateStr = sdf.format(newCallDate);
                preferencesObj.putString("nextCallDate", newCallDateStr);

                //setup data here
                setupRecyclerViews(jsonInitJsonObj);

            } catch (JSONException ex) {
                adLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void setClickListeners() {
        // These method references need the views from bindViews; a null view here throws.
        backLayout.setOnClickListener(this::hideMoreApps);
        seeAllLayout.setOnClickListener(this::showMoreApps);
        fixed_designLayout.setOnClickListener(this::openFixedTemplates);
        free_styleLayout.setOnClickListener(this::openFreeStyle);
        my_creationLayout.setOnClickListener(this::openMyCreations);
        btnPolicy.setOnClickListener(this::openPolicy);
    }

    public final void bindViews() {
        adView = findViewById(R.id.adView); //Native Ad
        place_img = findViewById(R.id.placeImg);//Placeholder Image in the top
        btnPolicy = findViewById(R.id.policyBtn);
        fixed_designLayout = findViewById(R.id.fixed_design); //fixed template btn
        free_styleLayout = findViewById(R.id.free_style); //edit Img free style btn
        my_creationLayout = findViewById(R.id.my_creation);
        adLayout = findViewById(R.id.adLayout);

        //extra layouts to show more apps
        seeAllLayout = findViewById(R.id.loutSeeAll);
        moreLayout = findViewById(R.id.loutMoreApps);
        backLayout = findViewById(R.id.loutBack);
        moreAppRecyclerView = findViewById(R.id.recycler_view);
        moreRecyclerView = findViewById(R.id.recyclerViewMore);

        //prefs
        preferencesObj = new PrefsManager(this);
    }

    private void showAd() {
        // Set as the ad view's callback in setupNativeAd. It hides the placeholder with INVISIBLE,
        // so the layout keeps its space.
        place_img.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.VISIBLE);
    }

    private void hideMoreApps(View view) {
        // The adapter is collapsed even when the panel is already hidden. The hide animation runs
        // only if the panel was visible.
        if (moreAppsAdapter != null) moreAppsAdapter.setExpanded(false);
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.startAnimation(AppAnimations.hideAnimation(this));
            moreLayout.setVisibility(View.GONE);
        }
    }

    private void showMoreApps(View view) {
        if (moreAppsAdapter != null) {
            moreAppsAdapter.setExpanded(true);
            moreLayout.startAnimation(AppAnimations.showAnimation(this));
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openFixedTemplates(View v) {
        Intent intent = new Intent(getApplicationContext(), FixedTempListActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the target forward and drops
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openFreeStyle(View v) {
        Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The key and value must match what EditPosterActivity reads to choose its mode.
        intent.putExtra("temp_type", "FREESTYLE");
        startActivity(intent);
    }

    private void openMyCreations(View v) {
        Intent intent = new Intent(getApplicationContext(), MyCreationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void openPolicy(View v) {
        Intent policy = new Intent(Intent.ACTION_VIEW);
        policy.setData(Uri.parse(getString(R.string.policy_url)));
        startActivity(policy);
    }

    public final void setupRecyclerViews(JSONObject jsonInitJsonObj) {
        // Layout managers are set on every call, so a refresh replaces them along with the
        // adapter.
        moreAppRecyclerView.setLayoutManager(new LinearLayoutManager(HomeActivity.this, RecyclerView.HORIZONTAL, false));

        moreRecyclerView.setHasFixedSize(true);
        moreRecyclerView.setItemViewCacheSize(20);
        moreRecyclerView.setDrawingCacheEnabled(true);
        // Tablets get a five-column grid and other devices get three columns.
        if (AppUtils.isTablet(this)) {
            moreRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        } else {
            moreRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }

        ArrayList<MoreAppItem> moreList = new ArrayList<MoreAppItem>();
        // Each call starts a new thread. A refresh can therefore race an earlier build, and
        // whichever posts last sets the adapter.
        new Thread(
                () -> buildMoreAppsList(jsonInitJsonObj, moreList)
        ).start();
    }

    /**
     * If "list" or "url" is missing, the list comes out empty and empty adapters are still
     * attached. An item missing "ic", "nm" or "id" is logged and skipped, and the remaining items
     * are kept. For example, base "x/" with ic "a.png" gives banner "x/a.png", and the link is the
     * share-link string followed by the item's id.
     */
    private void buildMoreAppsList(JSONObject jsonInitJsonObj, ArrayList<MoreAppItem> moreList) {
        JSONArray adList;
        String baseUrl;
        try {
            adList = jsonInitJsonObj.getJSONArray("list");
            baseUrl = jsonInitJsonObj.getString("url");
        } catch (JSONException e) {
            adList = new JSONArray();
            e.printStackTrace();
            baseUrl = "";
        }
        for (int i = 0; i < adList.length(); i++) {
            try {
                JSONObject jsonObj = adList.getJSONObject(i);
                String bannerUrl = baseUrl + jsonObj.getString("ic");
                String title = jsonObj.getString("nm");
                String link = getString(R.string.menu_share_link) + jsonObj.getString("id");
                moreList.add(new MoreAppItem(bannerUrl, title, link));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // RecyclerView adapters must be set on the UI thread, so the finished list is posted
        // there.
        runOnUiThread(() -> setupMoreAppsAdapters(moreList));
    }

    private void setupMoreAppsAdapters(ArrayList<MoreAppItem> moreList) {
        // One adapter instance backs both views, so setExpanded in the panel handlers acts on the
        // adapter they share.
        moreAppsAdapter = new MoreAppsAdapter(this, moreList, false);
        moreAppRecyclerView.setAdapter(moreAppsAdapter);
        moreRecyclerView.setAdapter(moreAppsAdapter);
    }

    public final void setupNativeAd() {
        // The callback is registered before loadAd, so an ad that finishes loading does not go
        // unnoticed.
        adView.setCallback(this::showAd);

        //load ads
        adView.initialize(AdConfig.getInstance().getNativeAdId(), false);
        adView.loadAd();
    }

}
