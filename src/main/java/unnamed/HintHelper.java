/*
 * A single static check on an Activity.
 */
package unnamed;

import android.app.Activity;

/**
 * Whether a screen may show its hint snackbar: it needs an activity that is still alive, since the
 * snackbar attaches to the activity's content view. A fragment's getActivity() is null once it is
 * detached.
 */
public class HintHelper {

    public static boolean shouldShowHint(Activity activity) {
        // The null test comes first and short-circuits, so a null activity is never dereferenced;
        // isFinishing catches an activity about to close and isDestroyed one already torn down.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
