// Stand-in for the JNI binding of the room SDK's native base library (ps_native), which is not
// shipped. The room server post is a plain HTTP POST to the fission room server on the host named
// by the system property room.server.host (default this machine, 127.0.0.1) and the port of
// room.server.port (default the port given); no answer is null. The foreground and pzvt switches
// have nothing to switch. The clocks are the Java ones.
package com.sysadex.ps_native;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class PIiLiveBaseJNI {

    public static void Base_Set_Foreground_Status(int status) {
    }

    public static void togglePzvtFrequency(int frequency) {
    }

    /**
     * POSTs data to path; headers holds "Name: value" lines ended by CRLF. Returns the answer body,
     * or null when the server cannot be reached, times out or answers other than 200.
     */
    public static String Room_Server_Post_With_Header(int port, String path, String headers, String data, int timeoutMs) {
        String host = System.getProperty("room.server.host", "127.0.0.1");
        int serverPort = Integer.getInteger("room.server.port", port);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + host + ":" + serverPort + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (String line : headers.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The media clock in ms, monotonic. */
    public static long a() {
        return System.nanoTime() / 1000000L;
    }

    /** Wall-clock time in ms. */
    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}
