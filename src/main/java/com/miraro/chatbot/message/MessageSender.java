package com.miraro.chatbot.message;

import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.config.TaskDispatcher;
import com.miraro.chatbot.data.JsonWrapper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends what the user wrote to the support agent; the agent's answers come back as pushChat.
 */
public class MessageSender extends ChatListener {

    public MessageSender(Map<String, Object> extra) {
        super("chat", extra);
    }

    /**
     * The message's fields join the extra ones, and the command goes out on a dispatcher thread.
     */
    public void send(JsonWrapper message) {
        JSONObject json = message.getJson();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            getParams().put(key, json.opt(key));
        }
        TaskDispatcher.getInstance().submitRequest(this);
    }

    @Override
    public void onResponse(JsonWrapper response) {
    }
}
