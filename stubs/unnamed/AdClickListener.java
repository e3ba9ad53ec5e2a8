/* Stand-in for Google Mobile Ads' internal ad click listener (an ad service: not rebuilt). */
package unnamed;

public interface AdClickListener {
    void onAdClicked();
}
