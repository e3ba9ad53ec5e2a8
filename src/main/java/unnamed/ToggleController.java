/*
 * The state lives in one public field, and the two static methods only set it to true or false.
 */
package unnamed;

/**
 * Keeps whether the thing it controls is switched on.
 */
public class ToggleController {
    public boolean enabled;

    public static void onEnabled(ToggleController controller) {
        controller.enabled = true;
    }

    public static void onDisabled(ToggleController controller) {
        controller.enabled = false;
    }
}
