/*
 * Static helpers only: screen size comes from the display metrics, and the conversions come in
 * pairs that multiply a stored fraction by the canvas size to get pixels and divide by it to go
 * back.
 */
package unnamed;

import android.content.Context;

/**
 * Screen size, and the conversion between canvas pixels and the stored unit of the template
 * database: positions and sizes are stored as fractions of the canvas width (x, width) and height
 * (y, height), so a design comes back in place on any canvas size.
 */
public class ScaleHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float toViewX(int canvasWidth, float stored) {
        return stored * canvasWidth;
    }

    public static float toViewY(int canvasHeight, float stored) {
        return stored * canvasHeight;
    }

    /**
     * Sizes are rounded to whole pixels for layout, while positions stay float. E.g. stored 0.25
     * on a 1080-wide canvas gives 270.
     */
    public static int toViewWidth(int canvasWidth, float stored) {
        return Math.round(stored * canvasWidth);
    }

    public static int toViewHeight(int canvasHeight, float stored) {
        return Math.round(stored * canvasHeight);
    }

    /**
     * The canvas must already have a non-zero size, because float division by 0 gives Infinity or
     * NaN instead of throwing. E.g. x 540 on a 1080 canvas stores 0.5.
     */
    public static float toStoredX(int canvasWidth, float x) {
        return x / canvasWidth;
    }

    public static float toStoredY(int canvasHeight, float y) {
        return y / canvasHeight;
    }

    public static float toStoredWidth(int canvasWidth, float width) {
        return width / canvasWidth;
    }

    public static float toStoredHeight(int canvasHeight, float height) {
        return height / canvasHeight;
    }
}
