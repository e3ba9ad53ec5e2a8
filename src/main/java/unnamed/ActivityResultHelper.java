/*
 * register builds the helper and attaches its launcher, routing every result through onResult.
 * launch stores the callback and then starts the input, so each result goes to the callback of the
 * latest launch.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * One registered activity-result launcher whose callback is given at each launch, so one field
 * serves every screen an activity or fragment starts for a result. Register it while the owner
 * is created (a field initialiser).
 */
public class ActivityResultHelper<I, O> {

    private ActivityResultLauncher<I> launcher;
    private ActivityResultCallback<O> callback;

    private void onResult(O result) {
        // A result can reach an instance that never launched, such as after its owner is
        // recreated; that result is then dropped.
        if (callback != null) {
            callback.onActivityResult(result);
        }
    }

    public static ActivityResultHelper<Intent, ActivityResult> register(ComponentActivity activity) {
        ActivityResultHelper<Intent, ActivityResult> helper = new ActivityResultHelper<>();
        helper.launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), helper::onResult);
        return helper;
    }

    public static ActivityResultHelper<Intent, ActivityResult> register(Fragment fragment) {
        ActivityResultHelper<Intent, ActivityResult> helper = new ActivityResultHelper<>();
        helper.launcher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), helper::onResult);
        return helper;
    }

    /**
     * A second launch before the first result arrives replaces the first callback, which then
     * never receives its result.
     */
    public void launch(I input, ActivityResultCallback<O> callback) {
        this.callback = callback;
        launcher.launch(input);
    }
}
