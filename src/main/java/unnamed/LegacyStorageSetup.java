/*
 * Creates the picture save folder on construction if it does not exist. A failed mkdirs only logs
 * a warning, and construction still succeeds.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

/**
 * Storage setup below Android 10, where the app writes its pictures as plain files: the save
 * folder Pictures/<app_name> is made when it is missing.
 */
public class LegacyStorageSetup {

    public LegacyStorageSetup(Activity activity) {
        File directory = ImageUtils.getSaveDirectory(activity);
        if (!directory.exists() && !directory.mkdirs()) {
            android.util.Log.w("LegacyStorageSetup", "cannot create " + directory);
        }
    }
}
