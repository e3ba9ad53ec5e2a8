/*
 * One static helper that returns the last name of a slash-separated path.
 */
package unnamed;

public class FolderUtils {
    /**
     * The last segment of a folder path: /storage/emulated/0/DCIM/Camera gives Camera.
     */
    public static String getFolderName(String path) {
        // Dropping one trailing slash makes /a/b/ give b, not an empty string; a path with no
        // slash gives lastIndexOf -1, so the whole string comes back.
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }
}
