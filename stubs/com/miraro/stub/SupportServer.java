// Stand-in for the help chat's support service (its HTTP side; the service is not rebuilt). A small
// com.sun.net.httpserver server over the files in data/: the session's configuration (init.json,
// with this server's and the MQTT broker's addresses filled in), the FAQ list (faq.json, sent
// again only when the client's faqkey differs), the bot's AIML files under /cdn, and the push
// token and usage calls. The live agent chat runs over a real MQTT broker, not here; on it this
// stand-in answers each client's log-in as the agent server does.
package com.miraro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.Message;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONObject;

public class SupportServer {
    private final HttpServer server;
    private final File data;
    private final String mqttHost;
    private final int mqttPort;
    // push tokens by device id
    final Map<String, String> fcmTokens = new ConcurrentHashMap<>();
    private volatile BlockingConnection agent;

    /**
     * Serves on 127.0.0.1 at the given port (0 picks a free one), naming the MQTT broker at
     * mqttHost:mqttPort in its configuration.
     */
    public SupportServer(int port, File data, String mqttHost, int mqttPort) throws IOException {
        this.data = data;
        this.mqttHost = mqttHost;
        this.mqttPort = mqttPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpHandler config = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readForm(exchange);
                send(exchange, 200, read("init.json").replace("{server}", url())
                        .replace("{mqttHost}", SupportServer.this.mqttHost)
                        .replace("{mqttPort}", Integer.toString(SupportServer.this.mqttPort)));
            }
        };
        server.createContext("/elva/api/init", config);
        server.createContext("/elva/api/dau", config);
        server.createContext("/elva/api/faq", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                try {
                    JSONObject faq = new JSONObject(read("faq.json"));
                    JSONObject answer = new JSONObject();
                    String faqKey = faq.getString("faqkey");
                    answer.put("faqkey", faqKey);
                    if (faqKey.equals(form.get("faqkey"))) {
                        answer.put("isrefresh", "0");
                    } else {
                        answer.put("isrefresh", "1");
                        answer.put("faqlist", faq.getJSONArray("faqlist"));
                    }
                    send(exchange, 200, answer.toString());
                } catch (Exception e) {
                    send(exchange, 500, e.toString());
                }
            }
        });
        server.createContext("/elva/api/fcmtoken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String deviceId = form.get("deviceid");
                if (deviceId == null) {
                    send(exchange, 400, "{\"status\":\"no deviceid\"}");
                    return;
                }
                fcmTokens.put(deviceId, form.containsKey("fcmToken") ? form.get("fcmToken") : "");
                send(exchange, 200, "{\"status\":\"ok\"}");
            }
        });
        server.createContext("/elva/api/usi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readForm(exchange);
                send(exchange, 200, "{\"SelfServiceInterface\":\"\"}");
            }
        });
        // /cdn/AIML/<appId>/<file> and /cdn/FAQ/<appId>/<file>: the files in data/aiml and data/json
        server.createContext("/cdn/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                if (parts.length != 5 || !(parts[2].equals("AIML") || parts[2].equals("FAQ"))) {
                    send(exchange, 404, "");
                    return;
                }
                File folder = new File(SupportServer.this.data, parts[2].equals("AIML") ? "aiml" : "json").getCanonicalFile();
                File file = new File(folder, parts[4]).getCanonicalFile();
                if (!file.getParentFile().equals(folder) || !file.isFile()) {
                    send(exchange, 404, "");
                    return;
                }
                send(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        });
    }

    public void start() {
        server.start();
        Thread logins = new Thread(new Runnable() {
            @Override
            public void run() {
                answerLogins();
            }
        }, "support-logins");
        logins.setDaemon(true);
        logins.start();
    }

    public void stop() {
        server.stop(0);
        if (agent != null) {
            try {
                agent.kill();
            } catch (Exception ignored) {
                // the broker went first
            }
        }
    }

    /**
     * A client logs in on <topic>/<appId>/<user>/login; the agent server answers on elva/ before that
     * topic with the chat so far (chat_private; this stand-in keeps none).
     */
    private void answerLogins() {
        try {
            MQTT mqtt = new MQTT();
            mqtt.setHost(mqttHost, mqttPort);
            mqtt.setClientId("support-stand-in");
            mqtt.setConnectAttemptsMax(1); // with no broker, no agent
            mqtt.setReconnectAttemptsMax(0);
            BlockingConnection connection = mqtt.blockingConnection();
            connection.connect();
            agent = connection;
            agent.subscribe(new Topic[]{new Topic("+/+/+/login", QoS.AT_LEAST_ONCE)});
            while (true) {
                Message login = agent.receive();
                login.ack();
                agent.publish("elva/" + login.getTopic(), "{\"chat_private\":\"{}\"}".getBytes(StandardCharsets.UTF_8),
                        QoS.AT_MOST_ONCE, false);
            }
        } catch (Exception stopped) {
            // stop() disconnected, or no broker
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Runs the stand-in: [port (8095)] [data folder (stubs/com/miraro/stub/data)]; the broker's
     * address comes from the settings chatbot.mqtt.host and chatbot.mqtt.port (127.0.0.1:1883).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        File data = new File(args.length > 1 ? args[1] : "stubs/com/miraro/stub/data");
        SupportServer server = new SupportServer(port, data, System.getProperty("chatbot.mqtt.host", "127.0.0.1"),
                Integer.getInteger("chatbot.mqtt.port", 1883));
        server.start();
        System.out.println("support stand-in at " + server.url());
    }
}
