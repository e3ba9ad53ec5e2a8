/*
 * Creates an MD5 MessageDigest for DigestHolder. It counts down digestLatch in finally, so waiters
 * are released even if MD5 is unavailable.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5WarmUp implements Runnable {
    @Override
    public final void run() {
        try {
            try {
                DigestHolder.setDigest(MessageDigest.getInstance("MD5"));
            } catch (NoSuchAlgorithmException unused) {
            }
        } finally {
            DigestHolder.digestLatch.countDown();
        }
    }

    public Md5WarmUp(WarmUpMarker marker) {}
}
