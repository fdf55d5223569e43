/*
 * Stand-in for the app's logic server (the socket server behind com.sysadex.peas.PeaClient): not
 * the real server. It accepts clients on this machine, answers every request with rc 0 and an empty
 * JSON object (the log-in key bind, seq 2, included), and pushes a message to every connected
 * client, or to those bound with a log-in key (500001's lk), when asked. A room entry (300001, rid) of a
 * client whose key names a user goes to the room's other clients as that user's entry (300001) and back to
 * the client as its own (300000). Frames are lines of JSON:
 * {"seq":n,"body":json} in, {"seq":n,"rc":0,"body":"{}"} and {"body":json} out.
 */
package server.logic;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

public class LogicServer implements AutoCloseable {

    private final ServerSocket server;
    private final List<Writer> clients = new CopyOnWriteArrayList<>();
    /** The log-in key each client bound with (500001). */
    private final Map<Writer, String> loginKeys = new ConcurrentHashMap<>();
    /** The bodies of the requests received, in order. */
    public final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /** The user a log-in key belongs to, as a room sees them enter (RoomUser's fields); null for none. */
    public volatile Function<String, JSONObject> roomUsers = loginKey -> null;

    /** Listens on the given port of the loopback address; 0 takes a free one. */
    public LogicServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "logic-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "logic-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            clients.add(w);
            BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                JSONObject in = JSONObject.parseObject(line);
                requests.add(in.getString("body"));
                String body = in.getString("body");
                if (body != null && body.contains("\"commandId\":500001")) {
                    loginKeys.put(w, JSONObject.parseObject(body).getJSONObject("information").getString("lk"));
                }
                JSONObject out = new JSONObject();
                out.put("seq", in.getIntValue("seq"));
                out.put("rc", 0);
                out.put("body", "{}");
                write(w, out);
                JSONObject user = body != null && body.contains("\"commandId\":300001") ? roomUsers.apply(loginKeys.get(w)) : null;
                if (user != null) {
                    user.put("roomId", JSONObject.parseObject(body).getJSONObject("information").getIntValue("rid"));
                    for (Writer client : clients) {
                        out.clear();
                        out.put("body", "{\"commandId\":" + (client == w ? 300000 : 300001) + ",\"information\":" + user + "}");
                        write(client, out);
                    }
                }
            }
            clients.remove(w);
            loginKeys.remove(w);
        } catch (IOException ignored) {
        }
    }

    private static void write(Writer w, JSONObject frame) throws IOException {
        synchronized (w) {
            w.write(frame.toJSONString() + "\n");
            w.flush();
        }
    }

    /** Sends a push (a room chat, a gift, a kick ...) to every connected client. */
    public void push(String json) throws IOException {
        push(null, json);
    }

    /** Sends a push to the clients bound with this log-in key; a null key sends it to every client. */
    public void push(String loginKey, String json) throws IOException {
        JSONObject out = new JSONObject();
        out.put("body", json);
        for (Writer w : clients) {
            if (loginKey == null || loginKey.equals(loginKeys.get(w))) {
                write(w, out);
            }
        }
    }

    public int clientCount() {
        return clients.size();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        LogicServer s = new LogicServer(args.length > 0 ? Integer.parseInt(args[0]) : 9700);
        System.out.println("logic server stand-in on port " + s.getPort());
        Thread.currentThread().join();
    }
}
