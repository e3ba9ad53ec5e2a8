/* Stand-in for Google Mobile Ads' internal logger (an ad service: not rebuilt). */
package unnamed;

import android.util.Log;

public final class AdLogger {
    public static void info(String message) {
        Log.i("Ads", message);
    }
}
