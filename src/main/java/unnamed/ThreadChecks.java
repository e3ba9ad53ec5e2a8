/*
 * Compares the current thread's looper with the main looper; a thread that has no looper gives
 * false.
 */
package unnamed;

import android.os.Looper;

public final class ThreadChecks {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
