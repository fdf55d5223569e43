/*
 * Hosts the help chat inside another screen: onCreateView inflates the layout by name, and
 * onViewCreated builds a ChatScreen over that view, registers with ActivityTracker and connects.
 * onDestroyView unregisters, clears chatStarted and pauses the dispatcher's chat. The public
 * methods forward to the ChatScreen, which is null before onViewCreated runs.
 */
package com.miraro.chatbot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miraro.chatbot.config.TaskDispatcher;
import com.miraro.chatbot.utils.ResourceHelper;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.Map;

/**
 * The help chat as a part of a host screen: the same conversation as ChatMainActivity. While its
 * view exists the kit's message handlers write into it.
 */
public class ChatMainFragment extends Fragment {

    /**
     * Separate from ChatMainActivity.chatStarted; only this class's methods set or clear it.
     */
    public static boolean chatStarted = false;

    private ChatScreen screen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceHelper.getResourceId(getActivity(), "layout", "chatbot_main"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity becomes the ChatScreen's Activity, so UI posts and resource lookups go
        // through it.
        screen = new ChatScreen(getActivity(), view);
        ActivityTracker.setChatFragment(this);
        screen.connect();
    }

    @Override
    public void onDestroyView() {
        ActivityTracker.setChatFragment(null);
        chatStarted = false;
        TaskDispatcher.getInstance().pauseChat();
        super.onDestroyView();
    }

    /**
     * No field is kept here: the fragment must be resumed and also shown, so a resumed but hidden
     * fragment reports false.
     */
    public boolean isChatVisible() {
        return isResumed() && isVisible();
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
