/*
 * Wraps one long-valued SharedPreferences key with an in-memory copy: the first read loads the
 * stored value, or the default, and later reads return the copy, while writes go to both. An empty
 * key is rejected by the constructor.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.gms.common.internal.Preconditions;

public final class CachedLongPreference {
  public final PreferenceStore preferences;
  public final String key;
  public final long defaultValue;
  public boolean loaded;
  public long cachedValue;

  public CachedLongPreference(PreferenceStore preferences, String key, long defaultValue) {
    this.preferences = preferences;
    Preconditions.checkNotEmpty(key);
    this.key = key;
    this.defaultValue = defaultValue;
  }

  
  /**
   * Once loaded, changes made to this key elsewhere are not seen.
   */
  public final long getCachedValue() {
    if (!this.loaded) {
      this.loaded = true;
      this.cachedValue = this.preferences.getPreferences().getLong(this.key, this.defaultValue);
    }
    return this.cachedValue;
  }

  
  /**
   * Does not set loaded, so a first getCachedValue call after this still reads the key from the
   * preferences.
   */
  public final void setCachedValue(long value) {
    SharedPreferences.Editor edit = this.preferences.getPreferences().edit();
    edit.putLong(this.key, value);
    edit.apply();
    this.cachedValue = value;
  }
}
