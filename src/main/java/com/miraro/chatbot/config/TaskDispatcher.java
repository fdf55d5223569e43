/*
 * Starts the SDK's background work: each request method wraps a task in a new thread, and most
 * first check that `MqttChatClient` is enabled. It also forwards connection controls and host and
 * port access to the `MqttChatClient` singleton. It keeps the one `Timer` handed to `InitTask`,
 * plus a static timestamp.
 */
package com.miraro.chatbot.config;

import android.content.Context;

import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.init.GetUsiStateTask;
import com.miraro.chatbot.init.InitTask;
import com.miraro.chatbot.init.ListenerRegisterTask;
import com.miraro.chatbot.task.request.SendFcmTokenTask;

import java.util.Timer;

public final class TaskDispatcher {
    private TaskDispatcher() {
    }

    private static class InstanceHolder {
        private static final TaskDispatcher instance = new TaskDispatcher();
    }

    public static TaskDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaced on each `startSession`; the previous timer is cancelled first, which discards
     * anything an earlier `InitTask` scheduled on it.
     */
    private Timer mTimer;

    public static void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public static long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Static, so one value is shared by all callers; it stays 0 until `setTimestamp` runs.
     */
    private static long mTimestamp = 0;

    /**
     * Only calls `MqttChatClient.enableAutoConnect`; `ChatManager.init` invokes it at the start of
     * every init.
     */
    public void stopChat() {
        MqttChatClient.getInstance().enableAutoConnect();
    }

    /**
     * Runs `ListenerRegisterTask` on a fresh thread with no enabled check, unlike the methods
     * below.
     */
    public void submitRequest(ChatListener listener) {
        ListenerRegisterTask newTask = new ListenerRegisterTask(listener);

        new Thread(newTask, "窗口一").start();
    }

    public void startSession(Context context) {
        // When the client is disabled, the request is logged and dropped, not queued.
        if (MqttChatClient.getInstance().isEnabled() == true) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            InitTask newTask = new InitTask(context, mTimer);

            new Thread(newTask, "窗口一").start();
        } else {
            System.out.println("Elva init not finished !!!----");
        }
    }

    public void syncSettings(Context context) {
        if (MqttChatClient.getInstance().isEnabled() == true) {
            SendFcmTokenTask fcmTask = new SendFcmTokenTask(context);
            new Thread(fcmTask, "窗口二").start();
        } else {
            System.out.println("Elva init not finished !!!----");
        }
    }

    /**
     * Unlike `startSession` and `syncSettings`, a disabled client drops the event without any log.
     */
    public void sendEvent(Context context, String commonStr) {
        if (MqttChatClient.getInstance().isEnabled() == true) {
            GetUsiStateTask sendEventTask = new GetUsiStateTask(context, commonStr);
            new Thread(sendEventTask, "窗口一").start();

        }
    }

    /**
     * Calls `resetLogin` on the client; `resumeChat` below calls `disconnect`.
     */
    public void pauseChat() {
        MqttChatClient channel = MqttChatClient.getInstance();
        if (channel != null) {
            channel.resetLogin();
        }
    }

    public void resumeChat() {
        MqttChatClient channel = MqttChatClient.getInstance();
        if (channel != null) {
            channel.disconnect();
        }
    }

    /**
     * Returns the client's host; `getUnreadCount` returns its port, and
     * `setUserToken`/`setUnreadCount` write those same two values.
     */
    public String getSdkVersion() {
        return MqttChatClient.getInstance().getHost();
    }

    public int getUnreadCount() {
        return MqttChatClient.getInstance().getPort();
    }

    public void setUserToken(String host) {
        MqttChatClient.getInstance().setHost(host);
    }

    public void setUnreadCount(int port) {
        MqttChatClient.getInstance().setPort(port);
    }
}
