/*
 * Builds the chat UI from views looked up by name and carries traffic both ways: send reads the
 * input and dispatches it, while the add and set methods the hosts call append lines or change the
 * status. Lines live only in the adapter's list. show, setStatus and resetInputBox post through
 * runOnUiThread; send and hideKeyboard touch views directly.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miraro.chatbot.bot.BotManager;
import com.miraro.chatbot.bot.ChatMessageHandler;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.init.ConnectTask;
import com.miraro.chatbot.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The conversation view that ChatMainActivity and ChatMainFragment share: a list of messages, each
 * shown as "who: text", and an input whose text goes to the offline bot when it is ready and to
 * the support agent over MQTT. The kit calls in from its own threads, so every change is posted
 * to the UI thread.
 */
class ChatScreen {
    private final Activity activity;
    private final ArrayAdapter<String> adapter;
    private final EditText input;
    private final TextView status;
    int chatMode;
    int chatState;

    ChatScreen(Activity activity, View root) {
        this.activity = activity;
        // The adapter owns its ArrayList; each add appends a line and refreshes the ListView.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) root.findViewById(id("chatbot_list"))).setAdapter(adapter);
        input = (EditText) root.findViewById(id("chatbot_input"));
        status = (TextView) root.findViewById(id("chatbot_status"));
        root.findViewById(id("chatbot_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Ids and strings are looked up by name through ResourceHelper, so the layout must define
     * chatbot_list, chatbot_input, chatbot_status and chatbot_send.
     */
    private int id(String name) {
        return ResourceHelper.getResourceId(activity, "id", name);
    }

    private String text(String name) {
        return activity.getString(ResourceHelper.getResourceId(activity, "string", name));
    }

    /**
     * Connects to the chat server and logs in as a normal (not VIP) chat.
     */
    void connect() {
        // Each call starts a fresh thread, so connecting twice runs two tasks.
        new Thread(new ConnectTask(0)).start();
    }

    void send() {
        String message = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing, since trim turns it into an empty string.
        if (message.isEmpty()) {
            return;
        }
        boolean bot = BotManager.initialized;
        // When the offline bot is not ready, the message needs the MQTT connection; if that check
        // fails, nothing is shown or sent.
        if (!bot && !MqttChatClient.isConnectedOrToast(activity)) {
            return;
        }
        show(text("chatbot_me"), message);
        JSONObject json = new JSONObject();
        try {
            json.put("msg", message);
            // Milliseconds since the epoch, written as a decimal string.
            json.put("timeStamp", Long.toString(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler gets the message in both cases along with the bot flag; when the bot is
        // ready, the bot also gets the raw text to answer.
        ChatMessageHandler.getInstance().sendJsonMessage(bot, json.toString());
        if (bot) {
            BotManager.chat(message);
        }
    }

    void addMessage(int type, Map<String, String> msg) {
        // Type 0 shows as the user's own line; any other type shows as support.
        show(text(type == 0 ? "chatbot_me" : "chatbot_support"), msg.get("msg"));
    }

    void addChatMessage(Map<String, String> msg) {
        show(text("chatbot_support"), msg.get("msg"));
    }

    void addReplyMessage(Map<String, String> msg) {
        // Agent replies use the GMName field as the sender instead of a fixed label; a missing
        // field shows as "null".
        show(msg.get("GMName"), msg.get("msg"));
    }

    void addBotMessage(Map<String, String> msg) {
        show(text("chatbot_bot"), msg.get("msg"));
    }

    void setStatus(final String name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(text(name));
            }
        });
    }

    void resetInputBox() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input.setText("");
            }
        });
    }

    void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    private void show(final String who, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.add(who + ": " + message);
            }
        });
    }
}
