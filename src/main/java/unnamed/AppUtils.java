/*
 * Static fields and a helper with no state of their own. Both fields are public and non-final, so
 * any code can change them for the whole process.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * App-wide values: the rating prompt interval, the device check and the colour palette.
 */
public class AppUtils {

    /**
     * Every fifth back press on the home screen offers the rating dialog.
     */
    public static int ratingInterval = 5;

    /**
     * The palette of the colour pickers, as #RRGGBB.
     */
    public static String[] colors = {
            "#FFFFFF", "#000000", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
            "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107",
            "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#FFC0CB", "#ADD8E6", "#FFFDD0"
    };

    /**
     * The mask keeps only the screen size bits; LARGE and XLARGE both compare at or above LARGE,
     * so both count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
