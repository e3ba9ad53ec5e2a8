/*
 * Touches build a Path while the code tracks its bounding box and point count. ACTION_UP either
 * closes the path and reports completion or throws it away through reset. The view always measures
 * to the bitmap's pixel size, so touch coordinates are also bitmap coordinates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Freehand lasso over a photo shown at its own size: the finger draws an outline, lifting it
 * closes the outline, and getCroppedBitmap cuts out what lies inside it.
 */
public class CropView extends View {

    /**
     * Started fires on every touch-down. Complete fires on a valid closed outline. Cleared fires
     * whenever reset runs, including after an outline that was too small.
     */
    public interface CropListener {
        void onSelectionComplete();

        void onSelectionStarted();

        void onSelectionCleared();
    }

    private final Bitmap bitmap;
    private final CropListener listener;
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;
    private int pointCount;
    private boolean closed;

    public CropView(Context context, Bitmap bitmap, CropListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // The stroke is 3 dp turned into pixels with the display density; for example, a density
        // of 2.0 gives 6 px.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setPathEffect(new DashPathEffect(new float[]{14, 8}, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is exactly the size of the bitmap whatever
        // room it is given.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps the bounds inside the bitmap; for example, x = -12 becomes 0, and x =
        // 1200 on a 1080-wide bitmap becomes 1080.
        float x = Math.max(0, Math.min(bitmap.getWidth(), event.getX()));
        float y = Math.max(0, Math.min(bitmap.getHeight(), event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This calls clear and not reset, so Cleared does not fire just before Started.
                clear();
                path.moveTo(x, y);
                left = right = x;
                top = bottom = y;
                pointCount = 1;
                listener.onSelectionStarted();
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                pointCount++;
                break;
            case MotionEvent.ACTION_UP:
                // An outline needs three points and a box at least 1 px wide and tall. A tap, or a
                // stroke straight up and down (width 0), fails and is reset.
                if (pointCount >= 3 && right - left >= 1 && bottom - top >= 1) {
                    path.close();
                    closed = true;
                    listener.onSelectionComplete();
                } else {
                    reset();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void clear() {
        path.reset();
        pointCount = 0;
        closed = false;
    }

    public void reset() {
        clear();
        invalidate();
        listener.onSelectionCleared();
    }

    /**
     * The part of the photo inside the closed outline, cut to the outline's bounds (transparent
     * outside it); null while no outline is closed.
     */
    public Bitmap getCroppedBitmap() {
        if (!closed) {
            return null;
        }
        // The box is floored at the top-left and ceiled at the bottom-right. For example, left
        // 10.4 and right 50.2 give x = 10 and width 51 - 10 = 41. Math.max keeps each side at
        // least 1 px.
        int x = (int) left, y = (int) top;
        Bitmap result = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(right) - x), Math.max(1, (int) Math.ceil(bottom) - y), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-x, -y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path is filled with the default opaque black fill paint; SRC_IN then keeps bitmap
        // pixels only where that fill lies.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
