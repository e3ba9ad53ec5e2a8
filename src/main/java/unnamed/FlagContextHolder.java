/*
 * One shared Context held in a volatile static field, so a write is visible across threads.
 */
package unnamed;

import android.content.Context;

/**
 * The context flags are read in. Until it is set, every flag reads as its default.
 */
public final class FlagContextHolder {
    public static volatile Context context;
}
