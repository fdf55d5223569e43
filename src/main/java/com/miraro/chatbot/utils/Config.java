package com.miraro.chatbot.utils;

/**
 * The support service's addresses and the SDK's constants. The addresses are settings: the
 * system property chatbot.server names the HTTP server (by default the stand-in in
 * stubs/com/miraro/stub on this machine), chatbot.mqtt.host and chatbot.mqtt.port the MQTT broker
 * used until the server's init answer names one.
 */
public class Config {
    public static String sdkVersion = "1.0.0";

    public static String server = System.getProperty("chatbot.server", "http://127.0.0.1:8095");

    public static String MQTT_HOST = System.getProperty("chatbot.mqtt.host", "127.0.0.1");
    public static int MQTT_PORT = Integer.getInteger("chatbot.mqtt.port", 1883);

    // the session's configuration, and the address tried when the first one does not answer
    public static String initUrl = server + "/elva/api/init";
    public static String fallbackUrl = server + "/elva/api/init";
    // usage stats, which also answer the configuration
    public static String dauUrl = server + "/elva/api/dau";
    public static String dauUrlHttp = server + "/elva/api/dau";
    // the push token
    public static String fcmUrl = server + "/elva/api/fcmtoken";
    public static String fcmUrlHttp = server + "/elva/api/fcmtoken";
    // the self-service interface's state
    public static String usiUrl = server + "/elva/api/usi";
    // the FAQ web pages, until the init answer names them
    public static String FAQ_BASE_URL = server + "/elva/faq";

    // file endings of chat messages that are image links
    public static String[] imageExtensions = {"png", "jpg", "jpeg", "gif", "webp", "bmp"};
}
