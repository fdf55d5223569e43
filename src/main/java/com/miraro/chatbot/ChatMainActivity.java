/*
 * Hosts the help chat in a full activity: onCreate inflates the layout by name, builds a
 * ChatScreen over the content view, registers itself with ActivityTracker and starts the
 * connection. onDestroy undoes the registration, clears chatStarted and pauses the dispatcher's
 * chat. The public methods forward to the ChatScreen, and visible follows onResume and onPause.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.os.Bundle;

import com.miraro.chatbot.config.TaskDispatcher;
import com.miraro.chatbot.utils.ResourceHelper;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.Map;

/**
 * The help chat screen: the conversation with the bot and the support agent. While it is open
 * the kit's message handlers write into it.
 */
public class ChatMainActivity extends Activity {

    /**
     * Static, so it is shared by all instances and reset to false on destroy or chat over;
     * ChatMainFragment keeps its own separate flag.
     */
    public static boolean chatStarted = false;

    private ChatScreen screen;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "chatbot_main"));
        screen = new ChatScreen(this, findViewById(android.R.id.content));
        // Registering before connect means the tracker already holds this activity when the
        // connect thread starts.
        ActivityTracker.setChatActivity(this);
        screen.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.setChatActivity(null);
        chatStarted = false;
        TaskDispatcher.getInstance().pauseChat();
        super.onDestroy();
    }

    /**
     * True from onResume until onPause, so a created but paused activity reports false.
     */
    public boolean isChatVisible() {
        return visible;
    }

    public void onLogin() {
        screen.setStatus("chatbot_connected");
    }

    public void startChat() {
        chatStarted = true;
    }

    public void onChatOver() {
        chatStarted = false;
        screen.setStatus("chatbot_chat_over");
    }

    public void onEvaluationFlag() {
        screen.setStatus("chatbot_rate");
    }

    public void setChatMode(int mode) {
        screen.chatMode = mode;
    }

    public void setChatState(int state) {
        screen.chatState = state;
    }

    public void addMessage(int type, Map<String, String> msg) {
        screen.addMessage(type, msg);
    }

    public void addChatMessage(Map<String, String> msg) {
        screen.addChatMessage(msg);
    }

    public void addReplyMessage(Map<String, String> msg) {
        screen.addReplyMessage(msg);
    }

    public void addBotMessage(Map<String, String> msg) {
        screen.addBotMessage(msg);
    }

    public void resetInputBox() {
        screen.resetInputBox();
    }

    public void hideKeyboard() {
        screen.hideKeyboard();
    }
}
