/*
 * Replaces GPUImage's rendering call under Robolectric when this shadow is configured. The call
 * records the real object's filter in a static field and returns a mutable ARGB_8888 copy. The
 * field is shared by all instances and tests, so it holds whatever the latest rendering recorded.
 */
package com.mivevo.babypics.testing;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The host's stand-in for the GPU (a device this host lacks): GPUImage's rendering of a bitmap
 * through its filter returns a plain copy of the bitmap. Everything up to that call (the GPUImage,
 * the filter chosen and set on it) is the app's and the library's own code; lastFilter is the
 * filter the last rendering was asked for.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    public static GPUImageFilter lastFilter;

    @RealObject
    private GPUImage realGpuImage;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        // Read by reflection from the real object's filter field, so it is whatever filter was set
        // before this call.
        lastFilter = ReflectionHelpers.getField(realGpuImage, "filter");
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            // The source is recycled only after the copy is made, and only when the caller asked
            // for it.
            bitmap.recycle();
        }
        return result;
    }
}
