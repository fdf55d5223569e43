/*
 * Serves every request with one fixed body from an HTTP server on a free local port, and points
 * ApiConstants.baseHost at it until close restores the old host and stops the server.
 */
package testsupport;

import com.sun.net.httpserver.HttpServer;
import com.sysadex.sevennujoom.android.constant.ApiConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Points the app's API host, until closed, at a server on this machine that answers every path with one body. */
public final class FixedAnswer implements AutoCloseable {

    private final HttpServer server;
    /**
     * Saved when the object is built, so close can restore the host that was set before.
     */
    private final String host = ApiConstants.baseHost;

    public FixedAnswer(String body) throws IOException {
        byte[] answer = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the chosen port is read back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body's length is known in advance, so it is sent as the Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        ApiConstants.baseHost = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // The host is restored before the server stops.
        ApiConstants.baseHost = host;
        server.stop(0);
    }
}
