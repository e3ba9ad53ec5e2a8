/* Stand-in for Google Mobile Ads' internal holder of a shared MD5 digest (an ad service: not
 * rebuilt): waiters wait on the latch until the digest is set up; the digest itself is not kept. */
package unnamed;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

public final class DigestHolder {
    public static final CountDownLatch digestLatch = new CountDownLatch(1);

    public static void setDigest(MessageDigest value) {
    }
}
