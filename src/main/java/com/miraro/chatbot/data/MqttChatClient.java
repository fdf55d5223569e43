/*
 * Keeps one shared MQTT chat connection to a broker, plus static settings for the server, the
 * player and the help-page URLs. A connect method builds a client with a last-will message, plain
 * or TLS transport, app-id credentials and a per-device topic, then subscribes to that topic. Once
 * the broker accepts the connection, sendLoginCommand publishes a login request, and the request
 * waits in pendingRequests. Each incoming publish goes through Listener.onPublish into
 * onMessageReceived. There the command name picks which chat activity or fragment callback runs,
 * or which pending request gets the reply. The connected, loginDone and retryCount fields are
 * shared between the connect methods, disconnect and the listener callbacks.
 */
package com.miraro.chatbot.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.device.yearclass.YearClass;
import com.growingio.android.sdk.agent.VdsAgent;
import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.command.message.LoginCommand;
import com.miraro.chatbot.command.message.LogoutCommand;
import com.miraro.chatbot.message.MessageReceiver;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.utils.AppInfoUtils;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.utils.ResourceHelper;
import com.miraro.chatbot.view.ActivityTracker;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings and pending requests are static and shared by every caller. Connection state lives on
 * the single instance returned by getInstance, which the nested holder class creates when it is
 * first used.
 */
public class MqttChatClient {

    /**
     * Host and port start from Config. A change only takes effect on the next connectBasic or
     * connectWithLogin, because those methods read the values when they build the client.
     */
    private static String serverHost = Config.MQTT_HOST;
    private static int serverPort = Config.MQTT_PORT;
    private static String gameId = "";
    private static String playerUid = "";
    private static String deviceToken = "";
    private static String sessionToken = "";
    private static boolean chatOpen = false;
    private static boolean vipMode = false;
    public static boolean debugEnabled = false;
    private static String msgBotJson = "";
    private static String language = "";
    public static boolean testMode = false;
    /**
     * Maps a command name to the request waiting for its reply, so only one request per command
     * can wait at a time. Putting a second request with the same command replaces the first.
     */
    private static Map<String, ChatListener> pendingRequests = new HashMap();
    private static String apiUrl = Config.FAQ_BASE_URL;
    private static String sectionId = "";
    private static String faqId = "";
    private static String serverName = "";
    private static String userName = "";
    /**
     * While false, sendLoginCommand does nothing, so the broker connection can open without a
     * login being published; enableAutoConnect sets it.
     */
    public boolean enabled;
    private CallbackConnection connection;
    private MqttTopic endpoint;
    /**
     * Set by the listener's onConnected and cleared by onDisconnected and disconnect.
     * getConnectionStatus and sendMessage read it.
     */
    private boolean connected;
    /**
     * Becomes true only when a login reply finds its pending LoginCommand in onMessageReceived.
     * resetLogin and enableAutoConnect clear it.
     */
    private boolean loginDone;
    /**
     * Counts the listener's onConnected calls for the current connection. disconnect sets it back
     * to 0.
     */
    private int retryCount;
    private String lastStatus = "";
    /**
     * Selects type 2 rather than type 1 in login messages and in local login replies. When true,
     * it also skips the local login step in connectWithLogin.
     */
    private boolean vipChat;

    private MqttChatClient() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static synchronized MqttChatClient getInstance() {
        return MqttChatClient.InstanceHolder.instance;
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String getMsgBotJson() {
        return msgBotJson;
    }

    public static void setMsgBotJson(String json) {
        msgBotJson = json;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public static boolean isChatOpen() {
        return chatOpen;
    }

    public static void setChatOpen(boolean b) {
        chatOpen = b;
    }

    public static boolean isVipMode() {
        return vipMode;
    }

    public static void setVipMode(boolean b) {
        vipMode = b;
    }

    public static void setGameId(String val) {
        gameId = val;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setPlayerUid(String val) {
        playerUid = val;
    }

    public static String getPlayerUid() {
        return playerUid;
    }

    public static void setDeviceToken(String val) {
        deviceToken = val;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static String getServerName() {
        return serverName;
    }

    public static void setServerName(String val) {
        serverName = val;
    }

    public static String getSectionId() {
        return sectionId;
    }

    public static void setSectionId(String val) {
        sectionId = val;
    }

    public static String getFaqId() {
        return faqId;
    }

    public static void setFaqId(String val) {
        faqId = val;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String val) {
        userName = val;
    }

    public static String getMessageUrl() {
        return buildUrl(1);
    }

    /**
     * The section id is added after the query built by buildUrl, without URL encoding. For
     * example, section 7 with type 2 ends in "&sectionid=7".
     */
    public static String getSectionUrl(String sectionId) {
        return buildUrl(2) + "&sectionid=" + sectionId;
    }

    public static String getFaqUrl(String faqId) {
        return buildUrl(3) + "&faqid=" + faqId;
    }

    /**
     * Type 1 is the message list, 2 a section and 3 a FAQ entry, e.g.
     * apiUrl?type=2&l=en&appid=42&sectionid=7.
     */
    private static String buildUrl(int type) {
        String language = SettingsStore.getInstance().getLanguage();
        String appId = ChatManager.getInstance().getAppConfig().getAppId();
        return apiUrl + "?type=" + type + "&l=" + language + "&appid=" + appId;
    }

    public static void setApiUrl(String val) {
        apiUrl = val;
    }

    /**
     * Clears loginDone so that the next successful connection sends a fresh login.
     */
    public void enableAutoConnect() {
        this.enabled = true;
        this.loginDone = false;
    }

    public boolean isLoginDone() {
        return this.loginDone;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public static String getHost() {
        return serverHost;
    }

    public static void setHost(String host) {
        serverHost = host;
    }

    public static int getPort() {
        return serverPort;
    }

    public static void setPort(int val) {
        serverPort = val;
    }

    /**
     * Returns "disconnect" whenever the listener reports no connection. Otherwise it returns
     * lastStatus, which isConnectedOrToast compares against "disconnect".
     */
    public String getConnectionStatus() {
        return !this.connected ? "disconnect" : this.lastStatus;
    }

    /**
     * Records the vip flag before connecting because connectWithLogin and the later
     * sendLoginCommand both read it.
     */
    public void connectVip(boolean vipChat) {
        this.vipChat = vipChat;
        this.connectWithLogin(false);
    }

    public void connectNormal(boolean vipChat) {
        this.vipChat = vipChat;
        this.connectBasic(false);
    }

    /**
     * Does nothing while a live connection exists. Otherwise it drops any old connection and
     * builds a new one, with no local login step. Both connect and subscribe are asynchronous, so
     * this method returns before the broker has answered.
     */
    public void connectBasic(boolean reconnect) {
        setChatOpen(false);
        Logger.getInstance().printOut1("ChatMainFragment NetMQTT._connect(). connected=" + this.connected + "...connection is null" + (this.connection != null));
        if (!this.connected || this.connection == null) {
            this.disconnect();
            // The session user id is preferred, and the cached device id is used when that id is
            // null or empty. The same choice is made in connectWithLogin and sendLoginCommand, so
            // the client id and the login's gameUid match.
            String storedDeviceId = ChatManager.getInstance().getSessionData().getUserId();
            if (storedDeviceId == null || storedDeviceId.equals("")) {
                storedDeviceId = ChatManager.getInstance().getUserCache().getDeviceId();
            }

            String chatAppId = ChatManager.getInstance().getAppConfig().getAppId();
            // With hasNewMessage set, the topic is built from the cached device id even when a
            // session user id exists.
            if (ChatManager.getInstance().hasNewMessage) {
                this.endpoint = new MqttTopic(ChatManager.getInstance().getUserCache().getDeviceId(), chatAppId);
            } else {
                this.endpoint = new MqttTopic(storedDeviceId, chatAppId);
            }

            MQTT mqtt = new MQTT();

            try {
                // The broker publishes this will message on "<base topic>/logout" if the client
                // drops without a clean disconnect.
                mqtt.setWillTopic(this.endpoint.getBaseTopic() + "/logout");
                mqtt.setWillMessage("{'type':3}");
                // 1883 is the plain MQTT port; any other port is reached over TLS
                if (serverPort == 1883) {
                    mqtt.setHost(serverHost, serverPort);
                    Logger.error("elva", "mqtt.Host:" + serverPort);
                } else {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, null, new SecureRandom());
                    mqtt.setSslContext(ctx);
                    mqtt.setHost("ssl://" + serverHost + ":" + serverPort);
                    Logger.error("elva", "mqtt.Host:" + serverPort);
                }

                Logger.getInstance().printOut1("connect to host: " + mqtt.getHost());
                // The password is derived from the app id with CommonUtils.hash, so any client
                // with the same app id sends the same credentials.
                mqtt.setUserName(chatAppId);
                mqtt.setPassword(CommonUtils.hash(chatAppId));
                mqtt.setClientId("android_" + chatAppId + "_" + storedDeviceId);
                // the client id is longer than the 23 characters MQTT 3.1 allows
                mqtt.setVersion("3.1.1");
                // Both the first connect and each automatic reconnect are limited to 5 attempts
                // before the client gives up.
                mqtt.setConnectAttemptsMax(5L);
                mqtt.setReconnectAttemptsMax(5L);
                this.connection = mqtt.callbackConnection();
                Listener listenerMqtt = new Listener();
                this.connection.listener(listenerMqtt);
                // A login can only be published after the broker accepts the connection, so
                // sendLoginCommand is started from here. A failed connect tears the connection
                // down and clears the connected flag.
                this.connection.connect(new Callback<Void>() {
                    public void onSuccess(Void value) {
                        Logger.error("elva", "connect onSuccess, sendLoginCommand");
                        MqttChatClient.this.sendLoginCommand();
                    }

                    public void onFailure(Throwable value) {
                        Logger.error("elva", "connect onFailure");
                        value.printStackTrace();
                        MqttChatClient.this.disconnect();
                        MqttChatClient.this.connected = false;
                    }
                });
                // A reconnect sets vipMode, which makes reconnectChat skip later calls until
                // setVipMode(false) is called.
                if (reconnect) {
                    setVipMode(true);
                }

                // Subscribes to the device topic at QoS at-most-once, so messages published while
                // the client is offline are not delivered again.
                Topic[] topics = new Topic[]{new Topic(this.endpoint.getSubscribeTopic(), QoS.AT_MOST_ONCE)};
                this.connection.subscribe(topics, new Callback<byte[]>() {
                    public void onSuccess(byte[] qoses) {
                        Logger.getInstance().printOut1("MQTTSubscribeClient.CallbackConnection.connect.subscribe.onSuccess 订阅主题成功......" + MqttChatClient.this.endpoint.getSubscribeTopic());
                    }

                    public void onFailure(Throwable value) {
                        Logger.getInstance().printOut1("MQTTSubscribeClient.CallbackConnection.connect.subscribe.onSuccess 订阅主题失败！" + value.getMessage());
                        value.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs only while vipMode is false. Its own connectWithLogin(true) sets vipMode, so a second
     * reconnectChat call does nothing until the flag is cleared.
     */
    public void reconnectChat(boolean vipChat) {
        this.vipChat = vipChat;
        if (!isVipMode()) {
            this.connectWithLogin(true);
        }

    }

    /**
     * Builds the body of the local login reply from the stored bot messages. The result feeds
     * LoginCommand.onResponse in connectWithLogin.
     */
    private String buildLoginMessage() {
        JSONObject loginJSON = new JSONObject();
        String msgBotTemp = getMsgBotJson();
        getLanguage();
        String loginMsg = "";
        // Returns "" when there are no stored bot messages, which tells connectWithLogin to skip
        // the local login.
        if (msgBotTemp.isEmpty()) {
            Logger.getInstance().printOut1("ChatMainFragment msgbot empty. return");
        } else {
            try {
                // If msgBotJson is not a JSON array, the exception comes before any put. The
                // method then returns "{}", which is not empty, so the local login still runs.
                JSONArray msgBotArray = new JSONArray(msgBotTemp);
                if (this.vipChat) {
                    loginJSON.put("re_type", 2);
                } else {
                    loginJSON.put("re_type", 1);
                }

                loginJSON.put("msgs", msgBotArray);
                loginJSON.put("chat_private", "{}");
            } catch (JSONException ex) {
                Logger.getInstance().printOut1("ChatMainFragment NetMQTT.makeLoginMessage() err . error=" + ex);
            }

            // Example: vipChat false with msgBotJson "[]" gives
            // {"re_type":1,"msgs":[],"chat_private":"{}"}. The chat_private value is the string
            // "{}", not a nested object.
            loginMsg = loginJSON.toString();
            Logger.getInstance().printOut1("ChatMainFragment NetMQTT.makeLoginMessage().vipChat=" + Boolean.toString(this.vipChat) + " json=" + loginMsg);
        }

        return loginMsg;
    }

    /**
     * Works like connectBasic but adds a local login step first. If the chat UI is open, it logs
     * in from the stored bot messages, so the UI can start before the broker replies; it then
     * builds the same connection as connectBasic.
     */
    public void connectWithLogin(boolean reconnect) {
        setChatOpen(false);
        Logger.getInstance().printOut1("ChatMainFragment NetMQTT._connect(). connected=" + this.connected + "...connection is null" + (this.connection != null));
        if (!this.connected || this.connection == null) {
            this.disconnect();
            String storedDeviceId = ChatManager.getInstance().getSessionData().getUserId();
            if (storedDeviceId == null || storedDeviceId.equals("")) {
                storedDeviceId = ChatManager.getInstance().getUserCache().getDeviceId();
            }

            String chatAppId = ChatManager.getInstance().getAppConfig().getAppId();
            if (ChatManager.getInstance().hasNewMessage) {
                this.endpoint = new MqttTopic(ChatManager.getInstance().getUserCache().getDeviceId(), chatAppId);
            } else {
                this.endpoint = new MqttTopic(storedDeviceId, chatAppId);
            }

            MQTT mqtt = new MQTT();
            try {
                mqtt.setWillTopic(this.endpoint.getBaseTopic() + "/logout");
                mqtt.setWillMessage("{'type':3}");
                // 1883 is the plain MQTT port; any other port is reached over TLS
                if (serverPort == 1883) {
                    mqtt.setHost(serverHost, serverPort);
                    Logger.error("elva", "mqtt.Host:" + serverPort);
                } else {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, null, new SecureRandom());
                    mqtt.setSslContext(ctx);
                    mqtt.setHost("ssl://" + serverHost + ":" + serverPort);
                    Logger.error("elva", "mqtt.Host:" + serverPort);
                }

                Logger.getInstance().printOut1("connect to host: " + mqtt.getHost());
                // The local step runs only when the session allows local login and this is not a
                // vip chat.
                if (!ChatManager.getInstance().getSessionData().isLocalLoginDisabled() && !this.vipChat) {
                    ChatMainActivity chatActivity = ActivityTracker.getChatActivity();
                    ChatMainFragment chatFragment = ActivityTracker.getChatFragment();
                    if (chatActivity == null) {
                        Logger.getInstance().printOut1(" ChatMainFragment NetMQTT  onResponse.chatActivity is null");
                    } else if (chatFragment == null) {
                        Logger.getInstance().printOut1(" ChatMainFragment NetMQTT  onResponse.chatFragment is null:");
                    }

                    // Runs when at least one of the two screens is open. Each call below checks
                    // its own screen for null, so it is enough for only one to exist.
                    if (chatActivity != null || chatFragment != null) {
                        String loginMsg = this.buildLoginMessage();
                        // On a first connect with stored messages, both screens are notified and
                        // started. A local LoginCommand then receives the stored JSON as if the
                        // server had replied, and chatOpen is set.
                        if (!loginMsg.isEmpty() && !reconnect) {
                            if (chatActivity != null) {
                                chatActivity.onLogin();
                            }

                            if (chatActivity != null && !ChatMainActivity.chatStarted) {
                                chatActivity.startChat();
                            }

                            if (chatFragment != null) {
                                chatFragment.onLogin();
                            }

                            if (chatFragment != null && !ChatMainFragment.chatStarted) {
                                chatFragment.startChat();
                            }

                            Map<String, Object> message = new HashMap();
                            if (this.vipChat) {
                                message.put("type", 2);
                            } else {
                                message.put("type", 1);
                            }

                            LoginCommand req = new LoginCommand(message);
                            // The reply is wrapped just as Listener.onPublish wraps server
                            // payloads, so LoginCommand handles the local path and the server path
                            // the same way.
                            req.onResponse(new JsonWrapper(new JSONObject(loginMsg)));
                            setChatOpen(true);
                        } else if (reconnect) {
                            Logger.getInstance().printOut1("ChatMainFragment NetMQTT reconnecting...");
                            setChatOpen(true);
                        } else {
                            setChatOpen(false);
                            Logger.getInstance().printOut1("ChatMainFragment NetMQTT local loginMsg is empty");
                        }
                    }
                }

                mqtt.setUserName(chatAppId);
                mqtt.setPassword(CommonUtils.hash(chatAppId));
                mqtt.setClientId("android_" + chatAppId + "_" + storedDeviceId);
                // the client id is longer than the 23 characters MQTT 3.1 allows
                mqtt.setVersion("3.1.1");
                mqtt.setConnectAttemptsMax(5L);
                mqtt.setReconnectAttemptsMax(5L);
                this.connection = mqtt.callbackConnection();
                Listener listenerMqtt = new Listener();
                this.connection.listener(listenerMqtt);
                this.connection.connect(new Callback<Void>() {
                    public void onSuccess(Void value) {
                        Logger.getInstance().printOut1("connect onSuccess, sendLoginCommand");
                        Logger.error("elva", "connect onSuccess, sendLoginCommand");
                        MqttChatClient.this.sendLoginCommand();
                    }

                    public void onFailure(Throwable value) {
                        Logger.error("elva", "connect onFailure");
                        value.printStackTrace();
                        MqttChatClient.this.disconnect();
                        MqttChatClient.this.connected = false;
                    }
                });
                if (reconnect) {
                    setVipMode(true);
                }

                Topic[] topics = new Topic[]{new Topic(this.endpoint.getSubscribeTopic(), QoS.AT_MOST_ONCE)};
                this.connection.subscribe(topics, new Callback<byte[]>() {
                    public void onSuccess(byte[] qoses) {
                        Logger.getInstance().printOut1("MQTTSubscribeClient.CallbackConnection.connect.subscribe.onSuccess 订阅主题成功......" + MqttChatClient.this.endpoint.getSubscribeTopic());
                    }

                    public void onFailure(Throwable value) {
                        Logger.getInstance().printOut1("MQTTSubscribeClient.CallbackConnection.connect.subscribe.onSuccess 订阅主题失败！" + value.getMessage());
                        value.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clears loginDone and drops the connection. A later connect call then starts over and sends a
     * new login.
     */
    public void resetLogin() {
        this.loginDone = false;
        this.disconnect();
    }

    /**
     * Does nothing when there is no connection. Otherwise it marks the client disconnected, starts
     * an asynchronous disconnect whose callbacks only log, and forgets the connection and retry
     * count at once.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connected = false;
            this.connection.disconnect(new Callback<Void>() {
                public void onSuccess(Void value) {
                    Logger.getInstance().printOut1("disconnect onSuccess");
                }

                public void onFailure(Throwable value) {
                    Logger.getInstance().printOut1("disconnect onFailure");
                }
            });
            // The connection is cleared without waiting for the disconnect callback, so a connect
            // call made right after builds a new client.
            this.connection = null;
            this.retryCount = 0;
        }

    }

    public String toJsonString(Map<String, Object> payload) {
        return new JSONObject(payload).toString();
    }

    /**
     * Publishes a command's params as JSON to "<base topic>/<command>" at QoS at-most-once, with
     * no retain flag.
     */
    public void sendMessage(final ChatListener message) {
        // Drops the message when there is no connection. While the connected flag is false, only a
        // LoginCommand is let through; sendLoginCommand is started from the connect success
        // callback, which is not ordered with the listener's onConnected.
        if (this.connection == null || !this.connected && !(message instanceof LoginCommand)) {
            return;
        }

        String jsonString = this.toJsonString(message.getParams());
        Logger.getInstance().printOut1("sendToServer topic:    " + this.endpoint.getBaseTopic() + "/" + message.getCommand());
        Logger.getInstance().printOut1("sendToServer json:    " + jsonString);

        try {
            this.connection.publish(this.endpoint.getBaseTopic() + "/" + message.getCommand(), jsonString.getBytes(), QoS.AT_MOST_ONCE, false, new Callback<Void>() {
                public void onSuccess(Void value) {
                    Logger.getInstance().printOut1("sendToServer onSuccess " + message.getCommand());
                    // A successful publish clears the unread flag. A LogoutCommand that publishes
                    // successfully also resets the login and drops the connection.
                    ChatManager.getInstance().setHasUnread(false);
                    if (message instanceof LogoutCommand) {
                        MqttChatClient.this.resetLogin();
                    }

                }

                public void onFailure(Throwable value) {
                    Logger.getInstance().printOut1("sendToServer onFailure " + message.getCommand());
                    value.printStackTrace();
                }
            });
        } catch (IllegalStateException e) {
            // The publish call can throw IllegalStateException; the login is then reset and the
            // connection dropped.
            this.resetLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LogoutCommand is never stored, because its completion is handled in the publish callback of
     * sendMessage.
     */
    public void registerPending(ChatListener request) {
        if (!(request instanceof LogoutCommand)) {
            pendingRequests.put(request.getCommand(), request);
        }

    }

    /**
     * Routes an incoming message by its "cmd" entry to the open chat activity and fragment, and
     * updates both when both are open. Commands that are not handled directly go to
     * pendingRequests.
     */
    public void onMessageReceived(Map<String, Object> response) {
        ChatMainActivity chatActivity = ActivityTracker.getChatActivity();
        ChatMainFragment chatFragment = ActivityTracker.getChatFragment();
        Logger.getInstance().printOut1(" ChatMainFragment NetMQTT  onResponse.chatActivity is null:" + (chatActivity == null) + ",chatFragment is null:" + (chatFragment == null));
        // With no chat screen open, only "alice.message.complete" and "logout" have an effect, and
        // both reset the login.
        if (chatActivity == null && chatFragment == null) {
            String cmd = (String) response.get("cmd");
            if (cmd.equals("alice.message.complete") || cmd.equals("logout")) {
                this.resetLogin();
            }

        } else {
            // params is absent when the payload was blank, because onPublish only adds it for a
            // non-empty body.
            JsonWrapper msgObj = (JsonWrapper) response.get("params");
            String cmd = (String) response.get("cmd");
            // The screens are notified first, and then the pending login request gets the reply.
            // loginDone becomes true only when such a request was waiting.
            if (cmd.equals("login")) {
                if (chatActivity != null) {
                    chatActivity.onLogin();
                }

                if (chatActivity != null && !ChatMainActivity.chatStarted) {
                    chatActivity.startChat();
                }

                if (chatFragment != null) {
                    chatFragment.onLogin();
                }

                if (chatFragment != null && !ChatMainFragment.chatStarted) {
                    chatFragment.startChat();
                }

                ChatListener request = pendingRequests.get(cmd);
                if (request != null) {
                    this.loginDone = true;
                    request.onResponse(msgObj);
                    pendingRequests.remove(cmd);
                }
            } else if (cmd.equals("pushOverflagChat")) {
                // storeReview "yes" sets ChatManager's initializing flag. Any other present value
                // clears it, and a missing key leaves the flag as it was.
                if (msgObj.has("storeReview")) {
                    System.out.println("elva storeReview:" + msgObj.getString("storeReview"));
                    if (msgObj.getString("storeReview").equals("yes")) {
                        ChatManager.getInstance().setInitializing(true);
                    } else {
                        ChatManager.getInstance().setInitializing(false);
                    }
                }

                // A screen that is not showing the chat gets its message count raised by 1 and
                // mode 3 set. onChatOver runs whether the chat is visible or not.
                if (chatActivity != null) {
                    if (!chatActivity.isChatVisible()) {
                        ChatManager.getInstance().addMessageCount(1);
                        chatActivity.setChatMode(3);
                    }

                    chatActivity.onChatOver();
                }

                if (chatFragment != null) {
                    if (!chatFragment.isChatVisible()) {
                        ChatManager.getInstance().addMessageCount(1);
                        chatFragment.setChatMode(3);
                    }

                    chatFragment.onChatOver();
                }
            } else if (cmd.equals("pushFormChat")) {
                if (msgObj.has("msg")) {
                    Iterator iterator;
                    Map msg;
                    if (chatActivity != null) {
                        if (!chatActivity.isChatVisible()) {
                            ChatManager.getInstance().addMessageCount(1);
                            chatActivity.setChatMode(3);
                        }

                        // The loop's update clause adds each part fetched in the body, so every
                        // part from splitImageMessages is added once, in order, as message type 1.
                        for (iterator = MessageReceiver.splitImageMessages(msgObj.getString("msg"), 1L).iterator(); iterator.hasNext(); chatActivity.addMessage(1, msg)) {
                            msg = (Map) iterator.next();
                        }
                    }

                    if (chatFragment != null) {
                        if (!chatFragment.isChatVisible()) {
                            ChatManager.getInstance().addMessageCount(1);
                            chatFragment.setChatMode(3);
                        }

                        for (iterator = MessageReceiver.splitImageMessages(msgObj.getString("msg"), 1L).iterator(); iterator.hasNext(); chatFragment.addMessage(1, msg)) {
                            msg = (Map) iterator.next();
                        }
                    }
                }
            } else if (cmd.equals("pushChat")) {
                if (msgObj.has("msg")) {
                    if (chatActivity != null) {
                        Map<String, String> current = new HashMap();
                        current.put("msg", msgObj.getString("msg"));
                        // Text that MessageReceiver.isImageUrl accepts gets imgFlag "1", so it is
                        // handled as an image.
                        if (MessageReceiver.isImageUrl(current.get("msg"))) {
                            current.put("imgFlag", "1");
                        }

                        // The chat timestamp is saved only when the chat is visible and the
                        // payload has "time". A hidden chat instead has its message count raised
                        // and mode 3 set.
                        if (chatActivity.isChatVisible()) {
                            if (msgObj.has("time")) {
                                Long time = msgObj.getLong("time");
                                if (time != null) {
                                    SettingsStore.getInstance().setChatTimeStamp(time.toString());
                                }
                            }
                        } else {
                            ChatManager.getInstance().addMessageCount(1);
                            chatActivity.setChatMode(3);
                        }

                        chatActivity.addChatMessage(current);
                    }

                    if (chatFragment != null) {
                        Map<String, String> current = new HashMap();
                        current.put("msg", msgObj.getString("msg"));
                        if (MessageReceiver.isImageUrl(current.get("msg"))) {
                            current.put("imgFlag", "1");
                        }

                        if (chatFragment.isChatVisible()) {
                            if (msgObj.has("time")) {
                                Long time = msgObj.getLong("time");
                                if (time != null) {
                                    SettingsStore.getInstance().setChatTimeStamp(time.toString());
                                }
                            }
                        } else {
                            ChatManager.getInstance().addMessageCount(1);
                            chatFragment.setChatMode(3);
                        }

                        chatFragment.addChatMessage(current);
                    }
                }
            } else if (pendingRequests.containsKey(cmd)) {
                Iterator<Map.Entry<String, ChatListener>> iterator = pendingRequests.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, ChatListener> entry = iterator.next();
                    if (entry.getKey().equals(cmd)) {
                        ChatListener request = entry.getValue();
                        if (request != null) {
                            request.onResponse(msgObj);
                        }
                    }
                }

                pendingRequests.remove(cmd);
            }

        }
    }

    /**
     * Builds and publishes the login request. It runs only when enabled is true and an activity is
     * current. It also stops when buildDeviceInfo returns null, which happens only when there is
     * no telephony service.
     */
    public void sendLoginCommand() {
        if (this.enabled) {
            Map<String, Object> message = new HashMap();
            Activity chatActivity = ActivityTracker.getCurrentActivity();
            if (chatActivity != null) {
                String storedDeviceId = ChatManager.getInstance().getSessionData().getUserId();
                if (storedDeviceId == null || storedDeviceId.equals("")) {
                    storedDeviceId = ChatManager.getInstance().getUserCache().getDeviceId();
                }

                if (ChatManager.getInstance().hasNewMessage) {
                    message.put("useDeviceId", ChatManager.getInstance().getUserCache().getDeviceId());
                }

                String secretKey = ChatManager.getInstance().getAppConfig().getAppKey();
                String chatAppId = ChatManager.getInstance().getAppConfig().getAppId();
                message.put("gameId", chatAppId);
                message.put("gameUid", storedDeviceId);
                StringBuilder sb = new StringBuilder();
                // The same millisecond time is sent as cmdBaseTime and is hashed together with the
                // app key as securityCode. For example, time 1000 with key k hashes the string
                // "1000k".
                Long now = System.currentTimeMillis();
                sb.append(now.toString()).append(secretKey);
                message.put("securityCode", CommonUtils.hash(sb.toString()));
                message.put("userPlayerName", ChatManager.getInstance().getSessionData().getUserName());
                message.put("cmdBaseTime", now.toString());
                message.put("appId", chatAppId);
                message.put("userDisplayName", ChatManager.getInstance().getSessionData().getUserName());
                // The device info object goes in as "gameInfo". It can be partly filled, because
                // buildDeviceInfo stops at the first exception.
                JSONObject infoJSON = buildDeviceInfo(chatActivity);
                if (infoJSON != null) {
                    message.put("gameInfo", infoJSON);
                    if (this.vipChat) {
                        message.put("type", 2);
                    } else {
                        message.put("type", 1);
                    }

                    LoginCommand loginReq = new LoginCommand(message);
                    this.sendMessage(loginReq);
                    Logger.error("elva", "vipChat : " + this.vipChat);
                    // The request is stored after publishing, so the login branch of
                    // onMessageReceived can hand it the server's reply and set loginDone.
                    pendingRequests.put(loginReq.getCommand(), loginReq);
                }
            }
        }
    }

    /**
     * Builds a JSON object with APPLICATION, HARDWARE and OTHER sections, and CUSTOMDATA when
     * custom data is present. It returns null when the system has no telephony service.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        JSONObject appJSON = new JSONObject();
        JSONObject hardwareJSON = new JSONObject();
        JSONObject otherJSON = new JSONObject();
        TelephonyManager telephonyManager;
        Intent batteryStatus;
        String batteryLevel;
        String batteryStatu;
        if ((telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null) {
            // Any exception below stops filling, and deviceInfo is returned with whatever was put before
            // it, possibly without its sections.
            try {
                String batteryHealth = ChatManager.getInstance().getAppConfig().getApplicationIdentifier();
                String instanceId = ChatManager.getInstance().getAppConfig().getAppName();
                String version = ChatManager.getInstance().getAppConfig().getAppVersion();
                appJSON.put("Application_Identifier", batteryHealth);
                appJSON.put("Name", instanceId);
                appJSON.put("Application_Version", version);
                appJSON.put("ServerId", ChatManager.getInstance().getSessionData().getServerId());
                IntentFilter ifilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
                batteryStatus = context.registerReceiver(null, ifilter);
                batteryLevel = AppInfoUtils.getBatteryLevel(batteryStatus);
                batteryStatu = AppInfoUtils.getBatteryStatus(batteryStatus);
                // The HARDWARE section is filled, and yearClass is added to OTHER, only while
                // ChatManager's enabled flag is set.
                if (ChatManager.getInstance().enabled) {
                    hardwareJSON.put("AdvertiseId", ChatManager.getInstance().getUserCache().getAdvertiseId());
                    hardwareJSON.put("DeviceId", ChatManager.getInstance().getUserCache().getDeviceId());
                    hardwareJSON.put("Device_Model", Build.MODEL);
                    hardwareJSON.put("Battery_Level", batteryLevel);
                    hardwareJSON.put("Battery_Status", batteryStatu);
                    File path = Environment.getDataDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    double Free_Space_Phone;
                    double Total_Space_Phone;
                    long blockSize;
                    long availableBlocks;
                    // From API 18, the long getters are used. Older releases have only int
                    // getters, so they are widened to double before multiplying to avoid int
                    // overflow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        blockSize = stat.getBlockSizeLong();
                        availableBlocks = stat.getAvailableBlocksLong();
                        // Bytes are divided by 2^30 and rounded to two decimals. For example,
                        // 5,000,000 blocks of 4096 bytes are 20,480,000,000 bytes, or 19.07 GB.
                        Free_Space_Phone = (double) Math.round(availableBlocks * blockSize / 1.073741824E9D * 100.0D) / 100.0D;
                        availableBlocks = stat.getBlockCountLong();
                        Total_Space_Phone = (double) Math.round(blockSize * availableBlocks / 1.073741824E9D * 100.0D) / 100.0D;
                    } else {
                        int blockSizeInt = stat.getBlockSize();
                        int availableBlocksInt = stat.getAvailableBlocks();
                        Free_Space_Phone = (double) Math.round((double) availableBlocksInt * (double) blockSizeInt / 1.073741824E9D * 100.0D) / 100.0D;
                        int blockCount = stat.getBlockCount();
                        Total_Space_Phone = (double) Math.round((double) blockCount * (double) blockSizeInt / 1.073741824E9D * 100.0D) / 100.0D;
                    }

                    hardwareJSON.put("Free_Space_Phone", Free_Space_Phone + " GB");
                    hardwareJSON.put("Total_Space_Phone", Total_Space_Phone + " GB");
                    otherJSON.put("yearClass", Integer.toString(YearClass.get(context)));
                }

                // A missing or empty device token is sent as "", so the key is always present when
                // this step is reached.
                if (!CommonUtils.isEmpty(ChatManager.getInstance().getSessionData().getDeviceToken())) {
                    otherJSON.put("DeviceToken", ChatManager.getInstance().getSessionData().getDeviceToken());
                } else {
                    otherJSON.put("DeviceToken", "");
                }

                otherJSON.put("OS_Version", Build.VERSION.RELEASE);
                otherJSON.put("Platform", "android");
                otherJSON.put("Carrier", telephonyManager.getNetworkOperatorName());
                otherJSON.put("Country_Code", telephonyManager.getSimCountryIso());

                // Only a SecurityException from the network-type lookup is caught here, so the
                // remaining fields are still filled.
                try {
                    otherJSON.put("Network_Type", AppInfoUtils.getNetworkType(context));
                } catch (SecurityException e) {
                    Log.d("ChatBotDebug", "No permission for Network Access", e);
                }

                otherJSON.put("Language", SettingsStore.getInstance().getLanguage());
                otherJSON.put("SDK_Version", Config.sdkVersion);
                otherJSON.put("parseRegisterId", ChatManager.getInstance().getSessionData().getParseRegisterId());
                deviceInfo.put("APPLICATION", appJSON);
                deviceInfo.put("HARDWARE", hardwareJSON);
                deviceInfo.put("OTHER", otherJSON);
                // CUSTOMDATA is added only when the session's custom data is non-null and not
                // empty.
                if (ChatManager.getInstance().getSessionData().getCustomData() != null && !ChatManager.getInstance().getSessionData().getCustomData().equals("")) {
                    deviceInfo.put("CUSTOMDATA", ChatManager.getInstance().getSessionData().getCustomData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            deviceInfo = null;
        }

        return deviceInfo;
    }

    /**
     * A smaller version of buildDeviceInfo that fills no application fields and reads no storage
     * or identifiers. It returns null when there is no telephony service.
     */
    public static JSONObject buildBasicDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();
        JSONObject appJSON = new JSONObject();
        JSONObject hardwareJSON = new JSONObject();
        JSONObject otherJSON = new JSONObject();
        TelephonyManager telephonyManager;
        Intent batteryStatus;
        String batteryLevel;
        String batteryStatu;
        if ((telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null) {
            batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            batteryLevel = AppInfoUtils.getBatteryLevel(batteryStatus);
            batteryStatu = AppInfoUtils.getBatteryStatus(batteryStatus);

            // An exception here stops filling OTHER at that point, and the next block still
            // attaches all three sections.
            try {
                hardwareJSON.put("Device_Model", Build.MODEL);
                hardwareJSON.put("Battery_Level", batteryLevel);
                hardwareJSON.put("Battery_Status", batteryStatu);
                otherJSON.put("OS_Version", Build.VERSION.RELEASE);
                otherJSON.put("Platform", "android");
                otherJSON.put("Carrier", telephonyManager.getNetworkOperatorName());
                otherJSON.put("Country_Code", telephonyManager.getSimCountryIso());
                otherJSON.put("Network_Type", AppInfoUtils.getNetworkType(context));
                otherJSON.put("Language", SettingsStore.getInstance().getLanguage());
                otherJSON.put("SDK_Version", Config.sdkVersion);
                otherJSON.put("yearClass", Integer.toString(YearClass.get(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                deviceInfo.put("APPLICATION", appJSON);
                deviceInfo.put("HARDWARE", hardwareJSON);
                deviceInfo.put("OTHER", otherJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            deviceInfo = null;
        }

        return deviceInfo;
    }

    /**
     * Returns true unless the status is "disconnect". In that case it shows a short toast with the
     * "break_off_remind" string from the application context and returns false.
     */
    public static boolean isConnectedOrToast(Context context) {
        boolean isConnected = false;
        if (getInstance().getConnectionStatus().equalsIgnoreCase("disconnect")) {
            Context applicationContext = context.getApplicationContext();
            Toast toast = Toast.makeText(applicationContext, applicationContext.getString(ResourceHelper.getResourceId(applicationContext, "string", "break_off_remind")), Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        } else {
            isConnected = true;
        }
        return isConnected;
    }

    private static class InstanceHolder {
        private static final MqttChatClient instance = new MqttChatClient();
    }

    /**
     * Tracks the connection state for the outer client and passes each incoming publish to
     * onMessageReceived.
     */
    class Listener implements org.fusesource.mqtt.client.Listener {
        Listener() {
        }

        public void onDisconnected() {
            Logger.getInstance().printOut1("Listener onDisconnected");
            MqttChatClient.this.connected = false;
            // retryCount goes up on every onConnected and is cleared when the connection is
            // dropped, so after the sixth connect (count 6) of one connection every later
            // disconnect also resets the login.
            if (MqttChatClient.this.retryCount > 5) {
                MqttChatClient.this.resetLogin();
            }

        }

        public void onConnected() {
            Logger.getInstance().printOut1(" ChatMainFragment Listener onConnected");
            MqttChatClient.this.connected = true;
            ++MqttChatClient.this.retryCount;
        }

        /**
         * Takes the command from the topic and the body from the payload. It drops payloads that
         * carry errorCode or contain invalid JSON, and passes the rest to onMessageReceived.
         */
        public void onPublish(org.fusesource.hawtbuf.UTF8Buffer topic, org.fusesource.hawtbuf.Buffer payload, Runnable onComplete) {
            String errorCode = "";
            Logger.getInstance().printOut1(" ChatMainFragment onPublish 接收成功! topic : " + topic.toString() + " ------ message : " + new String(payload.toByteArray()));

            try {
                // The message is acknowledged before it is parsed, so a payload that fails to
                // parse is still acknowledged and not delivered again.
                onComplete.run();
                // The command name is the last segment of the topic
                String[] topicString = topic.toString().split("/");
                // For example, topic "a/b/pushChat" gives cmd "pushChat".
                String cmd = topicString[topicString.length - 1];
                String jsonResp = new String(payload.toByteArray());
                Map<String, Object> response = new HashMap();
                response.put("cmd", cmd);
                JsonWrapper jsonWrapper;
                // A blank or whitespace-only payload is still routed, but without "params".
                if (jsonResp != null && jsonResp.trim().length() > 0) {
                    try {
                        jsonWrapper = new JsonWrapper(new JSONObject(jsonResp));
                        // A reply carrying errorCode is never routed. Only "EE0000EE" also resets
                        // the login.
                        if (jsonWrapper.has("errorCode")) {
                            errorCode = jsonWrapper.getString("errorCode");
                            Logger.getInstance().printOut1("Listener has errorCode " + errorCode);
                            if (errorCode.equals("EE0000EE")) {
                                MqttChatClient.this.resetLogin();
                            }

                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    response.put("params", jsonWrapper);
                }

                // Exceptions thrown while routing are caught below and only logged, so one bad
                // message does not end the listener callback with an exception.
                MqttChatClient.this.onMessageReceived(response);
            } catch (Exception e) {
                Logger.getInstance().printOut1("response error:" + e.getMessage());
                e.printStackTrace();
            }

        }

        /**
         * Failures reported by the connection are only logged; the connected flag is left as it
         * is.
         */
        public void onFailure(Throwable value) {
            Logger.getInstance().printOut1("Listener onFailure" + value.getMessage());
        }
    }
}
