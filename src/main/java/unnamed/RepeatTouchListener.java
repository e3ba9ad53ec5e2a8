/*
 * Turns one view's touch stream into Callback calls by means of a Runnable that posts itself again
 * on hostView. Down starts the chain and up or cancel removes it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats an action while a button is held: one step at once on press, then after initialDelay
 * one step every repeatInterval until release. The steps are posted on the given view.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    public interface Callback {
        void onPressed();

        void onReleased();

        void onRepeat();
    }

    private final int initialDelay;
    private final int repeatInterval;
    private final View hostView;
    private final Callback callback;

    /**
     * Posts itself again after each step, so the chain stops only when removeCallbacks runs. E.g.
     * initialDelay 400 and repeatInterval 100 give steps at 0, 400, 500, 600 ms and so on.
     */
    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            callback.onRepeat();
            hostView.postDelayed(this, repeatInterval);
        }
    };

    public RepeatTouchListener(int initialDelay, int repeatInterval, View hostView, Callback callback) {
        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.hostView = hostView;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any chain left from an earlier press so that two chains never run at
                // once.
                hostView.removeCallbacks(repeater);
                view.setPressed(true);
                callback.onPressed();
                callback.onRepeat();
                hostView.postDelayed(repeater, initialDelay);
                // Returning true claims the gesture, so the later up or cancel event also arrives
                // here and can stop the chain.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hostView.removeCallbacks(repeater);
                view.setPressed(false);
                callback.onReleased();
                return true;
        }
        // Moves and other actions are left unhandled.
        return false;
    }
}
