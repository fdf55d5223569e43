package com.miraro.chatbot.command.message;

import com.miraro.chatbot.command.ChatListener;
import com.miraro.chatbot.data.JsonWrapper;
import com.miraro.chatbot.message.MessageReceiver;

import java.util.Map;

/**
 * Logs the user in to the chat server; the answer carries the chat history, shown on the open
 * chat screen.
 */
public class LoginCommand extends ChatListener {

    public LoginCommand(Map<String, Object> params) {
        super("login", params);
    }

    @Override
    public void onResponse(JsonWrapper response) {
        if (response != null) {
            MessageReceiver.getInstance().handleReceivedMessages(response, true);
        }
    }
}
