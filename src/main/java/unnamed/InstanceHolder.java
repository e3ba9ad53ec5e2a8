/*
 * Holds one HeldInstance created at class load; get returns it.
 */
package unnamed;

public final class InstanceHolder {
    public static final HeldInstance INSTANCE = new HeldInstance();

    public static HeldInstance get() {
        return INSTANCE;
    }
}
