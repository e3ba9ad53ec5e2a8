/*
 * Turns a hue slider position into an opaque colour by scaling the progress to degrees and
 * converting from HSV at full strength.
 */
package unnamed;

import android.graphics.Color;

/**
 * The colours of a coloured sticker's hue slider.
 */
public class ColorFilterUtils {

    /**
     * Maps slider progress 0 to 100 onto the colour wheel at full saturation and brightness, so 25
     * gives the hue at 90 degrees.
     */
    public static int colorFromProgress(int progress) {
        return Color.HSVToColor(new float[]{progress * 3.6f, 1f, 1f});
    }
}
