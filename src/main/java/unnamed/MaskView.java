/*
 * Draws one mask bitmap at a width the user controls and at the bitmap's aspect ratio, centred on
 * a point the user drags. setBitmap resets the placement so that getBounds recentres it on the
 * next draw or touch; updateMask keeps the placement. setInEdit switches between the see-through
 * framed look and the solid look, and also turns touch handling on or off.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The mask crop's shape over the photo. While in edit the shape is drawn half see-through with a
 * frame, and one finger moves it, two fingers resize it; out of edit it is drawn solid, so a
 * capture of the view is the mask to cut the photo with.
 */
public class MaskView extends View {
    private Bitmap bitmap;
    /**
     * placed stays false until getBounds runs while the view has a width. Until then, the centre
     * and width are recomputed on every call.
     */
    private boolean inEdit = true, placed;
    private float centerX, centerY, maskWidth;
    /**
     * Gesture state: the last single-finger position, plus the finger spread and the width when
     * the second finger went down.
     */
    private float lastX, lastY, startDistance, startWidth;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public MaskView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Dashes are 12 px drawn with an 8 px gap, on a stroke of 2 dp.
        framePaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
    }

    /** A new shape, centred at its starting size. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    /** Another shape in the same place and width. */
    public void updateMask(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            invalidate();
        }
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private RectF getBounds() {
        if (!placed) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            // The starting width is 60% of the shorter side: a 1000 by 800 view gives 480.
            maskWidth = Math.min(getWidth(), getHeight()) * 0.6f;
            placed = getWidth() > 0;
        }
        // The height keeps the bitmap's aspect: a width of 480 and a 200 by 100 bitmap give 240.
        float height = maskWidth * bitmap.getHeight() / bitmap.getWidth();
        bounds.set(centerX - maskWidth / 2, centerY - height / 2, centerX + maskWidth / 2, centerY + height / 2);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // Alpha 150 of 255 lets the photo show through while editing.
        paint.setAlpha(inEdit ? 150 : 255);
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !inEdit) {
            return false;
        }
        // Placement is settled before a gesture, so moves start from the real centre.
        getBounds();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startWidth = maskWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    // The width scales with the finger spread and never goes below 40 px: a spread
                    // going from 200 to 300 takes a width of 300 to 450.
                    maskWidth = Math.max(40, startWidth * distance(event) / startDistance);
                } else {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                // The remaining finger becomes the drag anchor, so the shape does not jump when
                // one of two fingers lifts.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
        }
        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
