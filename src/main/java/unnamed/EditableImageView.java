/*
 * Holds two bitmaps: originalBitmap, the unfiltered photo that refreshOrientation turns, and the
 * drawable shown. applyTransform rebuilds the image matrix when the bitmap, the size or the zoom
 * changes, but only in MATRIX scale type. onDraw blends the drawn photo with the mask in an
 * off-screen layer, so the photo shows only where the mask is opaque. Callers change transform.x
 * and transform.y directly, then call refreshMatrix or applyTransform.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A photo slot of a template. It shows its photo (the filtered bitmap; the original is kept for
 * filters and saving) through the slot's mask. Once a touch handler is attached, the photo is
 * placed by a matrix: centre-cropped, then zoomed by transform.scale() and moved by
 * transform.x() / y() pixels.
 */
public class EditableImageView extends ImageView {
    /**
     * Translucent white, at alpha 90 of 255, or about 35 percent.
     */
    private static final int EMPTY_SLOT_COLOR = Color.argb(90, 255, 255, 255);

    public ComponentInfo componentInfo;
    public View borderView;
    /** 1 when the photo is shown mirrored, else 0. */
    public int flipHorizontal, flipVertical;
    /**
     * Its fields are set directly, for example by toggleVerticalFlip; only ZoomHelper clamps the
     * scale.
     */
    public final Transform transform = new Transform();
    public final ZoomHelper zoomHelper = new ZoomHelper();
    private Bitmap maskBitmap, originalBitmap;
    private ShapeTouchHandler touchHandler;
    /**
     * Degrees summed by setOrientation and used up by refreshOrientation; the original photo stays
     * as it is until then.
     */
    private int pendingRotation;
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF viewRect = new RectF();

    public EditableImageView(Context context) {
        super(context);
        // DST_IN keeps what is already drawn only where the mask has alpha, scaled by that alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        this.componentInfo = componentInfo;
    }

    public void setBorderView(View borderView) {
        this.borderView = borderView;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        invalidate();
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * A new photo: it is both the original and the one shown, unflipped.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
        // A new photo starts unflipped, but the transform is not reset, so an earlier zoom and
        // offset carry over.
        flipHorizontal = flipVertical = 0;
        setFilteredBitmap(bitmap);
    }

    /**
     * Shows a filtered, rotated or flipped version of the photo, keeping zoom and position.
     */
    public void setFilteredBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        applyTransform();
    }

    public void setTouchHandler(ShapeTouchHandler handler) {
        // The old handler is detached only when a different one replaces it, null included;
        // setting the same handler again leaves it attached.
        if (touchHandler != null && touchHandler != handler) {
            touchHandler.detach();
        }
        touchHandler = handler;
    }

    public void showBorder() {
        if (borderView != null) {
            borderView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBorder() {
        if (borderView != null) {
            borderView.setVisibility(View.GONE);
        }
    }

    public void clearSelection() {
        hideBorder();
    }

    /**
     * Adds a turn (degrees) that refreshOrientation applies to the original photo. Both may run
     * off the UI thread.
     */
    public void setOrientation(int degrees) {
        pendingRotation += degrees;
    }

    /**
     * Turns the original photo by the added degrees, so later filters and a saved design keep
     * the turn. The shown photo is the original mirrored by the flip flags, and a single mirror
     * reverses a turn, so the original then turns the other way.
     */
    public void refreshOrientation() {
        // A multiple of 360, such as four turns of 90, is skipped, but the counter is still
        // cleared.
        if (originalBitmap != null && pendingRotation % 360 != 0) {
            // For example, with only the horizontal flag set, a pending 90 turns the original by
            // -90, so once it is mirrored for display it appears turned by 90.
            originalBitmap = ImageUtils.rotateBitmap(originalBitmap, flipHorizontal != flipVertical ? -pendingRotation : pendingRotation);
        }
        pendingRotation = 0;
    }

    /**
     * The vertical flip is kept as a flag (stored with a design); the shown part of the photo is
     * mirrored with it.
     */
    public void toggleVerticalFlip() {
        flipVertical = flipVertical == 1 ? 0 : 1;
        // Only the flag and the offset change here; the bitmap itself is not flipped, and
        // withFlips builds a mirrored copy from the flags.
        transform.y = -transform.y;
    }

    /**
     * The bitmap mirrored as the flip flags say, as a reopened design shows it.
     */
    public Bitmap withFlips(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(flipHorizontal == 1 ? -1 : 1, flipVertical == 1 ? -1 : 1);
        // An unflipped image gives back the same bitmap object, not a copy; a flipped one is a
        // new, filtered bitmap.
        return matrix.isIdentity() ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void refreshMatrix() {
        // Posted so that it runs once layout has given the view its size.
        post(this::applyTransform);
    }

    public int getHorizontalValue() {
        return flipHorizontal;
    }

    public int getVerticalValue() {
        return flipVertical;
    }

    /**
     * Places the photo by the transform; only while a touch handler has set the MATRIX scale type.
     */
    public void applyTransform() {
        Drawable drawable = getDrawable();
        // Nothing is done when there is no drawable or the drawable has no size of its own, as
        // with a plain colour drawable.
        if (getScaleType() != ScaleType.MATRIX || drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the first layout, getWidth is 0, so the size in the layout params is used
        // instead.
        float width = getWidth() > 0 ? getWidth() : params != null ? params.width : 0;
        float height = getHeight() > 0 ? getHeight() : params != null ? params.height : 0;
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // For example, a 1000x500 photo in a 300x300 slot gives max(0.3, 0.6) = 0.6, which fills
        // the slot at 600x300; a transform.scale of 2 makes it 1.2.
        float scale = Math.max(width / dw, height / dh) * transform.scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled photo and then adds the offset; in the example above, (300 - 600) / 2
        // = -150 before transform.x is added.
        matrix.postTranslate((width - dw * scale) / 2 + transform.x, (height - dh * scale) / 2 + transform.y);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        viewRect.set(0, 0, getWidth(), getHeight());
        // The off-screen layer keeps DST_IN to this view's pixels rather than what lies beneath
        // the view.
        int layer = canvas.saveLayer(viewRect, null);
        if (getScaleType() == ScaleType.CENTER_INSIDE) {
            // An empty slot shows its shape behind the add icon.
            canvas.drawColor(EMPTY_SLOT_COLOR);
        }
        super.onDraw(canvas);
        // The mask is stretched over the whole view, whatever its own size.
        canvas.drawBitmap(maskBitmap, null, viewRect, maskPaint);
        canvas.restoreToCount(layer);
    }

    /** Zoom and offset of the photo; scale 1 is centre-cropped to the slot. */
    public static class Transform {
        float x, y, scale = 1f;

        public float x() {
            return x;
        }

        public float y() {
            return y;
        }

        public float scale() {
            return scale;
        }
    }

    /**
     * An inner class, so it reads and writes the enclosing view's transform and applies it again.
     */
    public class ZoomHelper {
        /**
         * Zoom runs from half to four times the centre-cropped size; for example, setScale(6)
         * stores 4.
         */
        public final ScaleLimits scaleLimits = new ScaleLimits(0.5f, 4f);

        public float getScale() {
            return transform.scale;
        }

        public void setScale(float scale) {
            transform.scale = scaleLimits.clamp(scale);
            applyTransform();
        }
    }

    public static class ScaleLimits {
        private final float minScale, maxScale;

        ScaleLimits(float minScale, float maxScale) {
            this.minScale = minScale;
            this.maxScale = maxScale;
        }

        public float getMinScale() {
            return minScale;
        }

        float clamp(float scale) {
            return Math.max(minScale, Math.min(maxScale, scale));
        }
    }
}
