/*
 * Wraps one preferences file named after the app's package with typed reads and writes. Each write
 * opens its own editor and uses apply(), so the value is in memory at once and is written to disk
 * in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class PrefsManager {

    private final SharedPreferences preferences;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 0 when the key is missing.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores a Boolean as a boolean and any other value as its string.
     */
    public void putValue(String key, Object value) {
        // A Boolean keeps its type so getBoolean can read it back; anything else becomes text, and
        // a null value is stored as the four characters "null" because String.valueOf of a null
        // Object gives that.
        if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            preferences.edit().putString(key, String.valueOf(value)).apply();
        }
    }
}
