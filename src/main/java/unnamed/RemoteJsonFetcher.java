/*
 * Downloads the body at one URL on a new thread for each fetch and posts the result through the
 * main looper, so the callback always runs on the UI thread. It receives null for a non-200
 * status, a timeout or any exception. Nothing cancels a fetch once started.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a text body over HTTP on a background thread and hands it, or null on any failure, to
 * the callback on the UI thread.
 */
public class RemoteJsonFetcher {

    public interface Callback {
        void onResult(String body);
    }

    private final String url;

    public RemoteJsonFetcher(String url) {
        this.url = url;
    }

    public void fetch(Callback callback) {
        // Bound to the main looper rather than the caller's thread, so the post below reaches the
        // UI thread whichever thread called fetch.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = read();
            mainHandler.post(() -> callback.onResult(body));
        }).start();
    }

    private String read() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both limits are 10 seconds; passing either throws and ends in the catch, giving
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Reads 4 KiB chunks until read returns -1 at end of stream. The bytes are decoded
                // as UTF-8 only after all have arrived, so a multibyte character split across two
                // chunks stays whole.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-OK status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
