/*
 * Runnable that logs the MQTT host, port and device id, then asks the shared MqttChatClient to
 * connect. Any Throwable is caught and printed, so a failure ends the task without propagating.
 */
package com.miraro.chatbot.bot;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.utils.Logger;

public class ServerConnectTask implements Runnable {
    /**
     * Used only in the log line.
     */
    private int type;

    public ServerConnectTask(int type) {
        this.type = type;
    }

    @Override
    public void run() {
        try {
            MqttChatClient client = MqttChatClient.getInstance();
            StringBuilder builder = new StringBuilder();
            builder.append("RunTask connect to server IP = ").append(MqttChatClient.getHost())
                    .append("\n Port = ").append(MqttChatClient.getPort())
                    .append("\n DeviceId = ").append(ChatManager.getInstance().getUserCache().getDeviceId());
            Logger.getInstance().printOut1("AIBotRunTask RunTask.run(). type="+type + "..."+builder.toString());
            client.connectNormal(true);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
