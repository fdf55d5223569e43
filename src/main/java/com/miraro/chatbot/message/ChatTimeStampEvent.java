package com.miraro.chatbot.message;

import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.data.JsonWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the chat server up to which time the user has seen the agent's messages.
 */
public class ChatTimeStampEvent extends ChatListener {

    public ChatTimeStampEvent(String timeStamp) {
        super("chatTimeStamp", params(timeStamp));
    }

    private static Map<String, Object> params(String timeStamp) {
        Map<String, Object> params = new HashMap<>();
        params.put("time", timeStamp);
        return params;
    }

    @Override
    public void onResponse(JsonWrapper response) {
    }
}
