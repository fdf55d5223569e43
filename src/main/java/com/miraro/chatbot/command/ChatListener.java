package com.miraro.chatbot.command;

import com.miraro.chatbot.data.JsonWrapper;

import java.util.Map;

/**
 * A command sent to the chat server over MQTT: its name is the last segment of the topic it is
 * published to, its params the JSON body, and the server's answer under the same name comes back
 * to onResponse.
 */
public abstract class ChatListener {
    private final String command;
    private final Map<String, Object> params;

    protected ChatListener(String command, Map<String, Object> params) {
        this.command = command;
        this.params = params;
    }

    public String getCommand() {
        return command;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * The answer's JSON, or null when the server published an empty body.
     */
    public abstract void onResponse(JsonWrapper response);
}
