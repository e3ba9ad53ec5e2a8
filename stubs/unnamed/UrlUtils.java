/* Stand-in for Google Mobile Ads' internal URL helper (an ad service: not rebuilt): an URL without
 * its scheme, or null for none. */
package unnamed;

public final class UrlUtils {
    public static String toUnqualified(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        int scheme = url.indexOf("://");
        return scheme < 0 ? url : url.substring(scheme + 3);
    }
}
