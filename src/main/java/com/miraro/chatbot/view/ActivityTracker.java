package com.miraro.chatbot.view;

import android.app.Activity;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;

import java.util.Map;

/**
 * The screens the SDK talks to: the host's screen it was started from, and the chat activity or
 * fragment while one is open.
 */
public class ActivityTracker {

    /**
     * Told when a FAQ link in a chat message has been resolved into its text.
     */
    public interface ResultCallback {
        void onResult(Map<String, String> params);
    }

    private static Activity currentActivity;
    private static ChatMainActivity chatActivity;
    private static ChatMainFragment chatFragment;
    private static ResultCallback faqCallback;
    private static ResultCallback chatCallback;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static ChatMainActivity getChatActivity() {
        return chatActivity;
    }

    public static void setChatActivity(ChatMainActivity activity) {
        chatActivity = activity;
    }

    public static ChatMainActivity getActivity() {
        return chatActivity;
    }

    public static ChatMainFragment getChatFragment() {
        return chatFragment;
    }

    public static void setChatFragment(ChatMainFragment fragment) {
        chatFragment = fragment;
    }

    public static ChatMainFragment getFragment() {
        return chatFragment;
    }

    public static ResultCallback getFaqCallback() {
        return faqCallback;
    }

    public static ResultCallback getChatCallback() {
        return chatCallback;
    }
}
