/*
 * Stand-in for the fission room server, the server that commands the mic-link rooms and that the
 * room SDK's native library posts to (PIiLiveBaseJNI.Room_Server_Post_With_Header): not the real
 * server. It keeps which user is in which room, applies the commands of /rooms/memberships/change/
 * ("leave" leaves the room, any other command joins it with that behaviour) and answers a change or
 * /rooms/memberships/refresh/ with the user's rooms, its push target (the push_url_turnp of its
 * commands, URL-decoded) and the other pushers in its rooms as play targets; the heartbeat
 * /rooms/memberships/new_hb/ is accepted. Answers are in the shape of ChangeRefreshResult and
 * ReportAliveResult.
 */
package server.room;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

public class RoomServer implements AutoCloseable {

    private final HttpServer server;
    /** "group/uid" to the user's rooms, each with the command it joined by. */
    private final Map<String, Map<Long, JSONObject>> members = new TreeMap<>();
    /** The bodies of the change requests received, in order. */
    public final LinkedBlockingQueue<JSONObject> changes = new LinkedBlockingQueue<>();

    /** Listens on the given port of the loopback address; 0 takes a free one. */
    public RoomServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rooms/memberships/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The rooms uid of group is in now. */
    public synchronized Long[] rooms(String group, String uid) {
        return roomsOf(group + "/" + uid).keySet().toArray(new Long[0]);
    }

    private Map<Long, JSONObject> roomsOf(String member) {
        return members.computeIfAbsent(member, k -> new TreeMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject request = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String answer;
        synchronized (this) {
            String member = request.getString("group_id") + "/" + request.getString("uid");
            if (path.endsWith("/change/")) {
                changes.add(request);
                JSONArray cmds = request.getJSONArray("cmds");
                for (int i = 0; cmds != null && i < cmds.size(); i++) {
                    JSONObject cmd = JSON.parseObject(cmds.getJSONObject(i).getString("cmd"));
                    long rid = cmds.getJSONObject(i).getLongValue("rid");
                    if ("leave".equals(cmd.getString("cmd"))) {
                        roomsOf(member).remove(rid);
                    } else {
                        roomsOf(member).put(rid, cmd);
                    }
                }
                answer = state(request.getString("group_id"), member);
            } else if (path.endsWith("/refresh/")) {
                answer = state(request.getString("group_id"), member);
            } else if (path.endsWith("/new_hb/")) {
                answer = "{\"rs_result\":0}";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The member's rooms, push target and play targets; no scheduled refresh. */
    private String state(String group, String member) throws IOException {
        Map<Long, JSONObject> rooms = roomsOf(member);
        JSONObject result = new JSONObject();
        result.put("rs_result", 0);
        result.put("refresh", 0);
        result.put("joined_rooms", rooms.keySet());
        JSONArray pushTargets = new JSONArray();
        JSONArray playTargets = new JSONArray();
        for (Map.Entry<Long, JSONObject> room : rooms.entrySet()) {
            String url = pushUrl(room.getValue());
            if (url != null && pushTargets.isEmpty()) {
                pushTargets.add(new JSONObject().fluentPut("url", url).fluentPut("slot", 0));
            }
            for (Map.Entry<String, Map<Long, JSONObject>> other : members.entrySet()) {
                String otherUrl = pushUrl(other.getValue().get(room.getKey()));
                if (!other.getKey().equals(member) && other.getKey().startsWith(group + "/") && otherUrl != null) {
                    playTargets.add(new JSONObject().fluentPut("rid", room.getKey())
                            .fluentPut("from_uid", other.getKey().substring(group.length() + 1))
                            .fluentPut("url", Arrays.asList(otherUrl, otherUrl)));
                }
            }
        }
        result.put("push_targets", pushTargets);
        result.put("play_targets", playTargets);
        return result.toJSONString();
    }

    private static String pushUrl(JSONObject cmd) throws IOException {
        String url = cmd == null ? null : cmd.getString("push_url_turnp");
        return url == null || url.isEmpty() ? null : URLDecoder.decode(url, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
