/*
 * Handles one view's whole touch stream. The optional GestureDetector sees every event first. The
 * switch then drags the view with one finger and rotates it with two, and reports down, move, up
 * and click to the optional callback. Drag offsets are measured in raw screen coordinates from the
 * down point, so moving the view does not disturb them. Rotation adds up the turn of the
 * two-finger vector from one event to the next.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mivevo.babypics.TextStickerShapeLib.Vector2D;

/**
 * The touch listener of stickers and texts: one finger drags the view, a second finger rotates it
 * by the turn of the line between the two fingers, and a tap that did not move is reported as a
 * click. Touches also go to the gesture detector, when one is set.
 */
public class TouchGestureListener implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouchDown(View view);

        void onTouchClick(View view);

        void onTouchUp(View view);

        void onTouchMove(View view);
    }

    private boolean enabled = true;
    private TouchCallback callback;
    private GestureDetector gestureDetector;

    /**
     * The first finger's raw position and the view's position at the down. Every drag step is
     * measured from these, not from the previous event.
     */
    private float downRawX, downRawY, startX, startY;
    /**
     * Set once the finger passes the touch slop or a second finger lands, and it suppresses the
     * click on up.
     */
    private boolean moved;
    private final Vector2D previousSpan = new Vector2D();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(TouchCallback callback) {
        this.callback = callback;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!enabled) {
            // Returning false while disabled lets the event go to other handlers, and the detector
            // sees none of it.
            return false;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = view.getX();
                startY = view.getY();
                moved = false;
                if (callback != null) callback.onTouchDown(view);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // Only the second finger sets the rotation baseline; a third finger leaves it
                    // unchanged.
                    span(event, previousSpan);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    Vector2D current = new Vector2D();
                    span(event, current);
                    Vector2D before = new Vector2D();
                    // Copies the old span before previousSpan is overwritten, so the angle below
                    // compares the previous vector with the current one. Each move adds only the
                    // turn since the last event, so the steps add up to the total turn of the line
                    // between the fingers.
                    before.set(previousSpan.x, previousSpan.y);
                    previousSpan.set(current.x, current.y);
                    view.setRotation(view.getRotation() + Vector2D.angleBetween(before, current));
                } else {
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Movement within the system touch slop is ignored until the slop is first
                    // exceeded. E.g. with a slop of 16, a 10 px wobble stays a click, while a 20
                    // px move starts the drag and puts the view at startX + 20.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        view.setX(startX + dx);
                        view.setY(startY + dy);
                    }
                }
                if (callback != null) callback.onTouchMove(view);
                break;
            case MotionEvent.ACTION_UP:
                // A touch that never passed the slop and never had a second finger counts as a
                // click, and the click is reported before onTouchUp.
                if (!moved && callback != null) callback.onTouchClick(view);
                if (callback != null) callback.onTouchUp(view);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends without a click.
                if (callback != null) callback.onTouchUp(view);
                break;
        }
        return true;
    }

    private static void span(MotionEvent event, Vector2D out) {
        // The vector from the first pointer to the second, in the view's local coordinates.
        out.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }
}
