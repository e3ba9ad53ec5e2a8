/*
 * Drives one EditableImageView slot at a time. attachView binds the slot and resets its placement.
 * onTouch passes every event to a GestureDetector for tap and long press, and itself handles drag
 * and pinch by writing view.transform and view.zoomHelper. The view field works as the on/off
 * switch: once detach clears it, onTouch declines events and no listener calls fire.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touches on a filled photo slot: one finger moves the photo inside the slot, two fingers zoom
 * it, a tap reports a click and a long press reports a long click (the editor starts a drag to
 * swap slots). The slot's border shows while a finger is down.
 */
public class ShapeTouchHandler implements View.OnTouchListener {

    public interface OnShapeTouchListener {
        void onShapeTouchClick(View view);

        void onShapeTouchLongClick(View view);
    }

    private final OnShapeTouchListener listener;
    private final GestureDetector gestureDetector;
    /**
     * Null before attachView and after detach; every gesture callback and touch path checks it
     * first.
     */
    private EditableImageView view;
    private View borderView;
    /**
     * lastX and lastY hold the previous finger position for drag deltas. startDistance and
     * startScale are the pinch baseline, taken when the second finger goes down.
     */
    private float lastX, lastY, startDistance, startScale;
    /**
     * zooming stays true until the next first-finger down, so after a pinch starts the rest of
     * that gesture never drags or long-clicks. tapped keeps the border shown after a tap.
     * borderWasVisible restores the border's state from before the touch.
     */
    private boolean zooming, tapped, borderWasVisible;

    public ShapeTouchHandler(Context context, OnShapeTouchListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapped = true;
                if (view != null) {
                    ShapeTouchHandler.this.listener.onShapeTouchClick(view);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press during a pinch is ignored, so zooming never turns into a slot swap.
                if (view != null && !zooming) {
                    ShapeTouchHandler.this.listener.onShapeTouchLongClick(view);
                }
            }
        });
    }

    public void setBorderView(View borderView) {
        this.borderView = borderView;
    }

    /**
     * Binds the slot: its photo is placed by the matrix, starting centre-cropped.
     */
    public void attachView(EditableImageView view) {
        this.view = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        // Scale 1 with zero offset is the starting placement for a newly bound photo, and this
        // call also makes the slot visible.
        applyTransform(1f, 0f, 0f);
    }

    /** Stops reporting, once the slot has another handler. */
    public void detach() {
        view = null;
    }

    /** Places the photo and shows the slot (a reopened design's slot is hidden until then). */
    public void applyTransform(float scale, float x, float y) {
        if (view != null) {
            view.transform.x = x;
            view.transform.y = y;
            view.zoomHelper.setScale(scale);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (view == null) {
            return false;
        }
        // The detector sees every event first, so its tap and long-press timing runs alongside the
        // drag and pinch handling below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapped = false;
                zooming = false;
                lastX = event.getX();
                lastY = event.getY();
                if (borderView != null) {
                    borderWasVisible = borderView.getVisibility() == View.VISIBLE;
                    borderView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                startDistance = distance(event);
                // The pinch is scaled relative to the scale at this moment, not to 1, so a second
                // pinch continues from the first one.
                startScale = view.zoomHelper.getScale();
                break;
            case MotionEvent.ACTION_MOVE:
                // The startDistance check skips scaling when both fingers went down at the same
                // point, which would otherwise divide by zero. E.g. fingers 100 px apart at scale
                // 2 spread to 150 px gives 2 × 150 / 100 = 3.
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    view.zoomHelper.setScale(startScale * distance(event) / startDistance);
                } else if (!zooming) {
                    // Moves by the change since the last event rather than since the down, which
                    // is why lastX and lastY are updated after each step.
                    view.transform.x += event.getX() - lastX;
                    view.transform.y += event.getY() - lastY;
                    view.applyTransform();
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The border is hidden again only if it was hidden before this touch and the touch
                // was not a tap.
                if (borderView != null && !borderWasVisible && !tapped) {
                    borderView.setVisibility(View.GONE);
                }
                break;
        }
        // Always claims the event while a slot is bound, so the slot receives the whole gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
