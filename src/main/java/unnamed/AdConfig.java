/*
 * A lazily created singleton: init fills both ids, and the getters return null until it has run.
 */
package unnamed;

import android.content.Context;

import com.mivevo.babypics.R;

/**
 * Holds the native ad unit ids, read from the string resources once the application starts.
 */
public class AdConfig {

    private static AdConfig instance;

    private String nativeAdId;
    private String smallNativeAdId;

    public static synchronized AdConfig getInstance() {
        // synchronized keeps two threads from each creating an instance.
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * Calling it again rereads the resources and replaces both ids.
     */
    public void init(Context context) {
        nativeAdId = context.getString(R.string.native_ad_id);
        smallNativeAdId = context.getString(R.string.small_native_ad_id);
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public String getSmallNativeAdId() {
        return smallNativeAdId;
    }
}
