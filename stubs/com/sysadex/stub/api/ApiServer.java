// Stand-in for the app's API server (ApiConstants.baseHost): a small HTTP server on this machine that
// answers the paths the app calls with JSON read from the data folder stubs/api-data. Point the app at
// it with the system property api.host (e.g. -Dapi.host=http://127.0.0.1:8089).
// Run: java -cp target/classes:<fastjson jar> com.sysadex.stub.api.ApiServer [port] [data folder]
package com.sysadex.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class ApiServer {
    static final String LOGIN_PATH = "/service/user/v3/login/mobile/v5";
    static final String NAME_VALID_PATH = "/service/user/v3/name/valid";
    static final String FORGET_PWD_PATH = "/service/user/v3/forgetPwd";
    static final String STATIC_DATA_PATH = "/data/static/v4";
    static final String EMAIL_LOGIN = "1";

    private final HttpServer server;
    private final File dataDir;
    /** Accounts by login name: the data file's, then the ones registered while running. */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private long nextUserId;

    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        JSONArray list = JSON.parseArray(read(new File(dataDir, "accounts.json")));
        for (int i = 0; i < list.size(); i++) {
            JSONObject account = list.getJSONObject(i);
            accounts.put(account.getString("loginName"), account);
            nextUserId = Math.max(nextUserId, account.getJSONObject("user").getLongValue("userId"));
        }
        nextUserId++;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for ApiConstants.baseHost. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String body;
        switch (path) {
            case LOGIN_PATH:
                body = login(params);
                break;
            case NAME_VALID_PATH:
                // code 4: the name belongs to an account
                body = result(accounts.containsKey(params.get("loginName")) ? 4 : 0).toJSONString();
                break;
            case FORGET_PWD_PATH:
                body = result(accounts.containsKey(params.get("login_name")) ? 0 : 1).toJSONString();
                break;
            case STATIC_DATA_PATH:
                body = staticData(params);
                break;
            default:
                body = dataFile(path, params);
                break;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Logs in, or registers a login name not seen before. An e-mail login needs the account's password
     * (code 1 otherwise); a nickname another account holds gives code 7.
     */
    private synchronized String login(Map<String, String> params) {
        String loginName = params.get("loginName");
        if (loginName == null || loginName.isEmpty()) {
            return result(1).toJSONString();
        }
        JSONObject account = accounts.get(loginName);
        boolean first = account == null;
        if (first) {
            String nickName = params.get("nickName");
            if (nickName == null || nickName.isEmpty()) {
                nickName = loginName.split("@")[0];
            }
            for (JSONObject other : accounts.values()) {
                if (nickName.equals(other.getJSONObject("user").getString("nickName"))) {
                    return result(7).toJSONString();
                }
            }
            JSONObject user = new JSONObject(true);
            user.put("userId", String.valueOf(nextUserId++));
            user.put("nickName", nickName);
            user.put("email", params.containsKey("email") ? params.get("email") : loginName);
            user.put("headPic", params.get("profileImage"));
            if (params.containsKey("sex")) {
                user.put("sex", Integer.parseInt(params.get("sex")));
            }
            account = new JSONObject(true);
            account.put("loginName", loginName);
            account.put("password", params.get("password"));
            account.put("user", user);
            accounts.put(loginName, account);
        } else if (EMAIL_LOGIN.equals(params.get("fromType"))
                && !account.getString("password").equals(params.get("password"))) {
            return result(1).toJSONString();
        }
        JSONObject user = new JSONObject(true);
        user.putAll(account.getJSONObject("user"));
        user.put("loginName", loginName);
        user.put("firstLogin", first);
        JSONObject answer = result(0);
        answer.put("loginKey", UUID.randomUUID().toString().replace("-", ""));
        answer.put("dataInfo", user);
        return answer.toJSONString();
    }

    /**
     * Static data: dataInfo holds one section {"v": version, "d": data text} for each requested name
     * that has a file in static/, with c 0. A client that already holds the version gets {"c": 1, "v"}.
     */
    private String staticData(Map<String, String> params) throws IOException {
        JSONObject dataInfo = new JSONObject(true);
        for (Map.Entry<String, String> param : params.entrySet()) {
            File file = new File(dataDir, "static/" + param.getKey() + ".json");
            if (!file.isFile()) {
                continue;
            }
            JSONObject stored = JSON.parseObject(read(file));
            JSONObject section = new JSONObject(true);
            section.put("v", stored.getString("v"));
            // c: 0 changed (with d), 1 unchanged (the app's FissionDataV4)
            if (!stored.getString("v").equals(param.getValue())) {
                section.put("c", 0);
                section.put("d", JSON.toJSONString(stored.get("d")));
            } else {
                section.put("c", 1);
            }
            dataInfo.put(param.getKey(), section);
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /**
     * Any other path answers with the file of that path: first path/name=value.json for a parameter
     * sent (e.g. service/activity/v3/12/type=7.json), then path.json or the path itself.
     */
    private String dataFile(String path, Map<String, String> params) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            File file = new File(dataDir, path + "/" + param.getKey() + "=" + param.getValue() + ".json");
            if (file.isFile()) {
                return read(file);
            }
        }
        for (File file : new File[]{new File(dataDir, path + ".json"), new File(dataDir, path)}) {
            if (file.isFile()) {
                return read(file);
            }
        }
        return null;
    }

    private static JSONObject result(int code) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        return answer;
    }

    private static Map<String, String> parseParams(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api-data");
        ApiServer server = start(port, dataDir);
        System.out.println("API stand-in at " + server.getBaseUrl() + " with data from " + dataDir);
    }
}
