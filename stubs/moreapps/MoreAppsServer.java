/*
 * Stand-in for the remote "more apps" host that R.string.ads_json names (a JSON list of the
 * maker's other apps with their icons). R.string.ads_json points at this machine, port 8765; this
 * small local server serves the files of a folder there (by default stubs/moreapps/files:
 * more_apps.json and icons/). The start command and the tests start it.
 */
package moreapps;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class MoreAppsServer {
    public static final int PORT = 8765;
    public static final File DEFAULT_FILES = new File("stubs/moreapps/files");

    private static HttpServer server;
    private static volatile File root;

    /** Serves DEFAULT_FILES. */
    public static void start() throws IOException {
        start(DEFAULT_FILES);
    }

    /** Serves the given folder; when already running, switches to it. */
    public static synchronized void start(File folder) throws IOException {
        root = folder.getCanonicalFile();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
