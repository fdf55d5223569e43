package com.miraro.chatbot.command.message;

import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.data.JsonWrapper;

import java.util.Map;

/**
 * Ends the chat on the server; once it is sent the client drops its login and connection.
 */
public class LogoutCommand extends ChatListener {

    public LogoutCommand(Map<String, Object> params) {
        super("logout", params);
    }

    @Override
    public void onResponse(JsonWrapper response) {
    }
}
