/*
 * Lazily created singleton that connects the chat UI with the outgoing and incoming message paths.
 * sendJsonMessage resets the input box and hides the keyboard on whichever of the tracked activity
 * and fragment exist, then sends the user's JSON through a MessageSender. handleBotResponse takes
 * the JSON string built by BotManager and flattens each message into a string map. showMessage
 * then hands that map to addBotMessage on the activity and on the fragment.
 */
package com.miraro.chatbot.bot;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.data.JsonWrapper;
import com.miraro.chatbot.message.MessageSender;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHandler {

    private static ChatMessageHandler instance = null;

    private ChatMessageHandler() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static ChatMessageHandler getInstance() {
        if (instance == null) {
            instance = new ChatMessageHandler();
        }
        return instance;
    }

    public void sendJsonMessage(boolean isStory, String userSays) {
        try {
            ChatMainActivity chatMainActivity = ActivityTracker.getActivity();
            ChatMainFragment chatMainFragment = ActivityTracker.getFragment();
            if (chatMainActivity != null || chatMainFragment != null) {
                if (chatMainActivity != null) {
                    chatMainActivity.resetInputBox();
                }
                if (chatMainActivity != null) {
                    chatMainActivity.hideKeyboard();
                }
                if (chatMainFragment != null) {
                    chatMainFragment.resetInputBox();
                }
                if (chatMainFragment != null) {
                    chatMainFragment.hideKeyboard();
                }
            }
            // The MessageSender gets a type of 2 for story messages and 1 otherwise.
            Map<String, Object> extra = new HashMap<>();
            if (isStory) {
                extra.put("type", 2);
            } else {
                extra.put("type", 1);
            }
            MessageSender messageSender = new MessageSender(extra);
            // userSays must be JSON object text. Invalid text throws and is caught below, so
            // nothing is sent, but the input box has already been reset.
            JsonWrapper wrapper = new JsonWrapper(new JSONObject(userSays));
            messageSender.send(wrapper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理聊天机器人返回的消息
     */
    public void handleBotResponse(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            JsonWrapper response = new JsonWrapper(jsonObject);
            if (response != null) {
                List<JsonWrapper> msgs = response.getObjectList("msgs");
                if (msgs != null && msgs.size() > 0) {
                    for (int i = 0; i < msgs.size(); i++) {
                        JsonWrapper jsonData = msgs.get(i);
                        if (jsonData != null) {
                            // Entries without a non-empty "msg" are skipped entirely, even if they
                            // carry urls or actions.
                            if (jsonData.has("msg") && !jsonData.getString("msg").equals("")) {
                                String msg = jsonData.getString("msg");
                                String urlTitle = "";
                                String urlContent = "";
                                String url2Title = "";
                                String url2Content = "";
                                String url2Type = "";
                                String url2Id = "";
                                // Becomes "1" only when alicekm has type "faq". A missing alicekm
                                // or any other type gives "0".
                                String hasAlicekm = "0";

                                if (jsonData.has("alicekm")) {
                                    JsonWrapper alicekm = jsonData.getObject("alicekm");
                                    if (alicekm.has("type")) {
                                        if (alicekm.getString("type").equals("faq")) {
                                            hasAlicekm = "1";
                                        } else {
                                            hasAlicekm = "0";
                                        }
                                    }
                                }
                                // When getObject yields null, the title and content stay as empty
                                // strings.
                                JsonWrapper jsonUrl = jsonData.getObject("url");
                                if (jsonUrl != null) {
                                    urlTitle = jsonUrl.getString("title");
                                    urlContent = jsonUrl.getString("content");
                                }

                                JsonWrapper jsonUrl2 = jsonData.getObject("url2");
                                if (jsonUrl2 != null) {
                                    url2Title = jsonUrl2.getString("title");
                                    url2Content = jsonUrl2.getString("content");
                                    url2Type = jsonUrl2.getString("type");
                                    url2Id = jsonUrl2.getString("id");
                                }

                                // Actions and replies are joined into two parallel "|"-separated
                                // strings in the same order. For example, [{a,x},{b,y}] gives
                                // "a|b" and "x|y". The separator depends on the position, so a
                                // null last entry leaves a trailing "|": [a, null] gives "a|".
                                StringBuilder actionStr = new StringBuilder();
                                StringBuilder replyStr = new StringBuilder();
                                List<JsonWrapper> actions = jsonData.getObjectList("actions");
                                if (actions != null) {
                                    for (int j = 0; j < actions.size(); j++) {
                                        JsonWrapper action = actions.get(j);
                                        if (action != null) {
                                            actionStr.append(action.getString("action"));
                                            if (j != actions.size() - 1) {
                                                actionStr.append("|");
                                            }
                                            replyStr.append(action.getString("reply"));
                                            if (j != actions.size() - 1) {
                                                replyStr.append("|");
                                            }
                                        }
                                    }
                                }

                                //将解析好的消息展示在聊天窗口
                                showMessage(msg, hasAlicekm, urlTitle, urlContent, url2Title, url2Content, url2Type,
                                        url2Id, actionStr.toString(), replyStr.toString());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析好的消息展示在聊天窗口
     */
    private void showMessage(String msg, String hasAlicekm, String urlTitle, String urlContent, String url2Title,
                             String url2Content, String url2Type, String url2Id, String actionStr, String replyStr) {
        // These keys are what addBotMessage receives. The alicekm flag goes under commentStatus,
        // and the timestamp is the local time at display.
        Map<String, String> raw = new HashMap<String, String>();
        raw.put("timeStamp", Long.toString(System.currentTimeMillis()));
        raw.put("msg", msg);
        raw.put("commentStatus", hasAlicekm);
        raw.put("urlTitle", urlTitle);
        raw.put("urlContent", urlContent);
        raw.put("url2Title", url2Title);
        raw.put("url2Content", url2Content);
        raw.put("url2Type", url2Type);
        raw.put("url2Id", url2Id);
        raw.put("actionStr", actionStr);
        raw.put("replyStr", replyStr);

        ChatMainActivity chatMainActivity = ActivityTracker.getActivity();
        ChatMainFragment chatMainFragment = ActivityTracker.getFragment();
        //显示到聊天窗口
        if (chatMainActivity != null) {
            chatMainActivity.addBotMessage(raw);
        }
        if (chatMainFragment != null) {
            chatMainFragment.addBotMessage(raw);
        }
    }
}
