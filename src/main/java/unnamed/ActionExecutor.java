/*
 * Binds to one Activity for all later execute calls.
 */
package unnamed;

import android.app.Activity;

/**
 * Runs an action that follows a finished job, such as opening the saved picture, on the UI
 * thread of its screen, unless that screen is already closing.
 */
public class ActionExecutor {

    private final Activity activity;

    public ActionExecutor(Activity activity) {
        this.activity = activity;
    }

    public void execute(Runnable action) {
        // Checked on the caller's thread when the action is posted, so an action posted just
        // before closing begins still runs.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }
}
