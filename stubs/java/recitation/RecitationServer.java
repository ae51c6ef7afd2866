/*
 * Stand-in for the recitation server that AudioManager names (not reachable here): a small HTTP
 * server on this machine that serves the files of a folder under /data/<reciter>/<SSSVVV>.mp3 and
 * answers 404 for anything else. Point the JVM's http.proxyHost/http.proxyPort at it and the app's
 * fixed URL reaches it unchanged.
 */
package recitation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class RecitationServer {
    private final HttpServer mServer;

    /** Starts serving root on a free loopback port. */
    public RecitationServer(final File root) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> serve(root, exchange));
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Sends every plain-HTTP request of this JVM (OkHttp's included) to this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(getPort()));
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = path.startsWith("/data/") && !path.contains("..") ? new File(root, path.substring("/data/".length())) : null;
        if (file == null || !file.isFile() || !path.endsWith(".mp3")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
