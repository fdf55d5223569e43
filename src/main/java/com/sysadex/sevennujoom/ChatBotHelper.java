package com.sysadex.sevennujoom;

import android.app.Activity;
import android.content.Intent;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.model.User;
import com.miraro.chatbot.view.ActivityTracker;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins the app to the help chat kit (com.miraro.chatbot): the help and recharge screens start the
 * kit's session when they open, and their contact buttons open the support chat with the
 * logged-in user.
 */
public class ChatBotHelper {

    /**
     * Starts the kit's session from the given screen: the app's registration with the support
     * service (res/values/chatbot.xml), the current user, then the server's configuration.
     */
    public static void showChatBot(Activity activity) {
        Map<String, String> author = new HashMap<>();
        author.put("appId", activity.getString(R.string.chatbot_app_id));
        author.put("appSecret", activity.getString(R.string.chatbot_app_key));
        author.put("domain", activity.getString(R.string.chatbot_domain));
        author.put("hostPackageName", activity.getPackageName());
        author.put("hostAppVersion", MyApplication.appVersionName);
        author.put("hostApplicationName", activity.getString(R.string.app_name));
        ChatManager.getInstance().init(activity, author);
        updateChatBotUser(false);
        ChatManager.getInstance().sendInitRequest();
    }

    /**
     * Hands the logged-in user to the kit and, with openChat, opens the support chat from the
     * screen the session was started on.
     */
    public static void updateChatBotUser(boolean openChat) {
        String userId = MyApplication.getLoginInfo(1);
        String userName = MyApplication.getLoginInfo(2);
        ChatManager manager = ChatManager.getInstance();
        manager.setUserInfo(new User(userId, userName));
        manager.setUserId(userId);
        manager.getSessionData().setUserId(userId);
        manager.getSessionData().setUserName(userName);
        Activity activity = ActivityTracker.getCurrentActivity();
        if (openChat && activity != null) {
            activity.startActivity(new Intent(activity, ChatMainActivity.class));
        }
    }
}
