/*
 * Overrides the matrix form of Bitmap.createBitmap on top of Robolectric's legacy bitmap shadow. A
 * null or identity matrix goes to the inherited version; any other matrix is resampled here by
 * nearest pixel into a new bitmap.
 */
package com.mivevo.babypics.testing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * The host's bitmaps keep their pixels through a matrix, as a device's do: Robolectric's default
 * bitmaps give a blank result for Bitmap.createBitmap with a matrix. Each pixel of the result takes
 * the source pixel that the inverse matrix maps it to.
 */
@Implements(Bitmap.class)
public class ShadowMatrixBitmap extends ShadowLegacyBitmap {

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix, boolean filter) {
        if (matrix == null || matrix.isIdentity()) {
            return ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        }
        RectF bounds = new RectF(0, 0, width, height);
        // The region's mapped bounds give the output size. For example, a 90° rotation of a 4×2
        // region maps it to (-2, 0, 0, 4), so the result is 2×4.
        matrix.mapRect(bounds);
        Matrix inverse = new Matrix(matrix);
        // Shifting by the bounds' corner puts the output at 0,0; the inverse then maps each output
        // pixel back to a source position.
        inverse.postTranslate(-bounds.left, -bounds.top);
        inverse.invert(inverse);
        int w = Math.round(bounds.width()), h = Math.round(bounds.height());
        int[] in = new int[width * height], out = new int[w * h];
        src.getPixels(in, 0, width, x, y, width, height);
        float[] point = new float[2];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Sampling at the pixel centre and flooring picks the source pixel that holds that
                // point, which keeps rotated edges from shifting by one.
                point[0] = i + 0.5f;
                point[1] = j + 0.5f;
                inverse.mapPoints(point);
                int si = (int) Math.floor(point[0]), sj = (int) Math.floor(point[1]);
                // Output pixels that map outside the region stay 0, which is fully transparent.
                if (si >= 0 && sj >= 0 && si < width && sj < height) {
                    // Indexes are relative to x and y, because getPixels copied only the region.
                    out[j * w + i] = in[sj * width + si];
                }
            }
        }
        // The filter flag is not used here, and the result is always ARGB_8888.
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
