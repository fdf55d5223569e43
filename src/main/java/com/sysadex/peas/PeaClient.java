/*
 * connect opens the socket on a new thread, which then stays in read for the connection's life.
 * read hands each line to the PeaListener on that thread, as a response when it carries seq and as
 * a push otherwise. The object lock guards socket and writer, so sendMessage can be called from
 * any thread. disconnect only closes the socket: the blocked readLine then fails, and the
 * IOException path runs closed. closed clears state only for the current socket and then tells the
 * listener.
 */
package com.sysadex.peas;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The socket to the logic server. Each frame is one line of JSON: the client sends
 * {"seq":n,"body":json}; the server answers {"seq":n,"rc":code,"body":json} and pushes {"body":json}.
 */
public class PeaClient {

    /**
     * Codes given to onPeaDisconneted: 3001 when the server ends the stream, 3002 for any
     * IOException, including a local disconnect or a failed connect.
     */
    public static final long CODE_CLOSED = 3001L;
    public static final long CODE_IO_ERROR = 3002L;

    private final PeaListener listener;
    private Socket socket;
    private Writer writer;

    public PeaClient(PeaListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /** Connects on a thread of its own; the listener hears onPeaConnected or onPeaDisconneted. */
    public void connect(final String host, final int port) {
        if (isConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    // The connect attempt times out after 10000 ms.
                    s.connect(new InetSocketAddress(host, port), 10000);
                    // Publishes socket and writer together, so isConnected and sendMessage never
                    // see one without the other.
                    synchronized (PeaClient.this) {
                        socket = s;
                        writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                    }
                    listener.onPeaConnected();
                    // Blocks until the stream ends; every listener callback after onPeaConnected
                    // runs on this thread.
                    read(s);
                } catch (IOException e) {
                    // getMessage may be null, and String.valueOf turns that into the text "null".
                    closed(s, CODE_IO_ERROR, String.valueOf(e.getMessage()));
                }
            }
        }, "pea-client").start();
    }

    private void read(Socket s) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            JSONObject frame = JSONObject.parseObject(line);
            String body = frame.getString("body");
            if (frame.containsKey("seq")) {
                // A reply without rc reads as 0 through getIntValue.
                listener.onPeaResponse(frame.getIntValue("seq"), frame.getIntValue("rc"), body);
            } else {
                listener.onPeaNotify(body);
            }
        }
        closed(s, CODE_CLOSED, "closed by server");
    }

    private void closed(Socket s, long code, String reason) {
        synchronized (this) {
            // Quits when a different socket is current. When no socket was ever set, as after a
            // failed connect, the listener is still told.
            if (socket != s && socket != null) {
                return;
            }
            socket = null;
            writer = null;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
        listener.onPeaDisconneted(code, reason);
    }

    /** Returns false when there is no connection to send on. */
    public synchronized boolean sendMessage(int seq, String json) {
        if (writer == null) {
            return false;
        }
        JSONObject frame = new JSONObject();
        frame.put("seq", seq);
        frame.put("body", json);
        try {
            // The newline ends the frame, matching the one-line-per-frame reading on the other
            // side.
            writer.write(frame.toJSONString() + "\n");
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        // Closing here wakes the reader thread, which then calls closed and notifies the listener.
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
