/*
 * Looks up filters by name. applyFilter builds a new GPU filter on each call and renders the
 * bitmap through it with GPUImage. The array's order is the stored index, so reordering it changes
 * what saved indexes mean. Each name must also match a case in createFilter and a lower-cased
 * drawable used by the filter strip.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.mivevo.babypics.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The photo slots' filters: their names in list order (a slot's filter is stored as its index)
 * and the GPU filter each name stands for, with the settings of the mask crop screen.
 */
public class FilterUtils {
    public static final String[] filters = {"Original", "Gamma", "Blur", "Gray", "Exposure", "Hue", "Vignette", "Sepia", "Red", "Green", "Blue", "Mono", "Sharpen", "Emboss", "Lookup", "Haze", "Sketch", "Invert"};

    /**
     * The filtered copy of the bitmap; "Original" (or an unknown name) gives the bitmap itself.
     */
    public static Bitmap applyFilter(String name, Bitmap bitmap, Context context) {
        GPUImageFilter filter = createFilter(name, context);
        // Null covers Original and any unknown name, and the caller then gets the same bitmap
        // object back, not a copy.
        if (filter == null) {
            return bitmap;
        }
        // A new GPUImage on every call; the filtered result is a separate bitmap from the input.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }

    private static GPUImageFilter createFilter(String name, Context context) {
        // A switch on a String throws NullPointerException when the name is null.
        switch (name) {
            case "Gamma":
                return new GPUImageGammaFilter(2.0f);
            case "Blur":
                return new GPUImageGaussianBlurFilter();
            case "Gray":
                return new GPUImageGrayscaleFilter();
            case "Exposure":
                return new GPUImageExposureFilter(0.5f);
            case "Hue":
                return new GPUImageHueFilter(20.0f);
            case "Vignette":
                // Vignette centred in the middle of the image in dark red, fading between 0.1 and
                // 0.7 of the distance from that centre.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.3f, 0.0f, 0.0f}, 0.1f, 0.7f);
            case "Sepia":
                return new GPUImageSepiaToneFilter();
            case "Red":
                // Red, Green and Blue each raise one channel by 20 percent and leave the other two
                // at 1.
                return new GPUImageRGBFilter(1.2f, 1.0f, 1.0f);
            case "Green":
                return new GPUImageRGBFilter(1.0f, 1.2f, 1.0f);
            case "Blue":
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.2f);
            case "Mono":
                // Mono at intensity 1 replaces the colour completely with the given RGBA tone.
                return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
            case "Sharpen":
                return new GPUImageSharpenFilter(2.0f);
            case "Emboss":
                return new GPUImageEmbossFilter();
            case "Lookup":
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup table image is decoded from resources again on every call.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                return lookup;
            case "Haze":
                return new GPUImageHazeFilter();
            case "Sketch":
                return new GPUImageSketchFilter();
            case "Invert":
                return new GPUImageColorInvertFilter();
            default:
                return null;
        }
    }
}
