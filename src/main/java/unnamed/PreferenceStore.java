/*
 * Holds a context and a file name and opens that file in private mode on every call to
 * getPreferences, rather than keeping the SharedPreferences object.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private shared preferences file of the given name.
 */
public class PreferenceStore {
    private final Context context;
    private final String name;

    public PreferenceStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
