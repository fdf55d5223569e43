package com.miraro.chatbot.message;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.facade.SettingsStore;
import com.miraro.chatbot.model.SessionRecord;
import com.miraro.chatbot.model.Survey;
import com.miraro.chatbot.data.JsonWrapper;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.utils.Config;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.view.ActivityTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "chat_private" JSON string of a server payload into chat entries, pushes them to
 * whichever chat activity or fragment is open, and sets their chat state.
 */
public class MessageReceiver {
    private static MessageReceiver instance;
    // Image extensions joined as a regex alternation, e.g. "png|jpg"
    private static String imageExtensionRegex;
    static {
        // Built once when the class loads, so later changes to Config.imageExtensions never reach
        // the URL pattern, while isImageUrl reads the array on every call.
        final StringBuffer buffer = new StringBuffer();
        for (final String ext : Config.imageExtensions) {
            if (buffer.length() > 0) {
                buffer.append("|");
            }
            buffer.append(ext);
        }
        imageExtensionRegex = buffer.toString();
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static MessageReceiver getInstance() {
        if (MessageReceiver.instance == null) {
            MessageReceiver.instance = new MessageReceiver();
        }
        return MessageReceiver.instance;
    }

    /**
     * Returns the newest message timestamp only when the newest entry is a reply; it stays 0 when
     * no chat screen is open, "chat_private" is absent or empty, there are no message keys, or the
     * newest message is the user's own. With no pending reply, checkDontText decides between state
     * 1 and state 0.
     */
    public long handleReceivedMessages(final JsonWrapper data, final boolean checkDontText) {
        final ChatMainActivity activity = ActivityTracker.getChatActivity();
        final ChatMainFragment fragment = ActivityTracker.getChatFragment();
        // The survey is read whether or not a chat screen is open.
        if (!data.has("evaluation")) {
            Logger.error("elva", "not params.containsKey(\"evaluation\")!");
        }
        else {
            final JsonWrapper evaluation = data.getObject("evaluation");
            final int detailStar = evaluation.getInt("detailStar");
            final String tipString = evaluation.getString("tip");
            final String dislikeString = evaluation.getString("dislike");
            final String likeString = evaluation.getString("like");
            final String newConversation = evaluation.getString("new_cov");
            final Survey survey = new Survey(tipString, dislikeString, likeString, newConversation, detailStar);
            for (final JsonWrapper detail : evaluation.getObjectList("detail")) {
                final int id = detail.getInt("id");
                final String msg = detail.getString("msg");
                survey.addOption(id, msg);
            }
            ChatManager.getInstance().setSurvey(survey);
            MqttChatClient.debugEnabled = true;
        }
        long lastTimeStamp = 0L;
        // Nothing below runs without an open chat activity or fragment.
        if (activity != null || fragment != null) {
            if (data.has("chat_private") && !data.getString("chat_private").equals("")) {
                // -1: unknown, 0: latest message is the user's own, 1: latest message is a reply
                int isNewMessage = -1;
                final String chatPrivate = data.getString("chat_private");
                Logger.getInstance().printOut2("接收消息 1");
                int haveStoryReview = 0;
                int flagState = 0;
                boolean needReply = false;
                int currentMsgAmount = 0;
                int count = 0;
                try {
                    final JSONObject json = new JSONObject(chatPrivate);
                    if (json != null) {
                        final Iterator<String> it = json.keys();
                        final List<Long> list = new ArrayList<>();
                        final Map<Long, SessionRecord> maps = new HashMap<>();
                        // Message keys are "<timestamp>" for own messages and "<timestamp>|<GM name>" for replies
                        while (it.hasNext()) {
                            final String key = it.next();
                            if (key.equals("ticketid")) {
                                continue;
                            }
                            // Both "flag" and "evaluation_flag" set flagState; their values are
                            // never read.
                            if (key.equals("flag")) {
                                flagState = 1;
                            }
                            else if (key.equals("storeReview")) {
                                final String value = json.getString(key);
                                if (value.equals("yes")) {
                                    haveStoryReview = 1;
                                }
                            }
                            else if (key.equals("evaluation_flag")) {
                                flagState = 1;
                            }
                            else {
                                final boolean keyIsNumeric = this.isNumeric(key);
                                // A key counts as a message only if the part before the first "|"
                                // is all digits; any other key is ignored.
                                if (keyIsNumeric || this.isNumeric(key.split("\\|")[0])) {
                                    final String[] spKey = key.split("\\|");
                                    if (spKey.length == 1) {
                                        count++;
                                        ChatManager.getInstance().chatOpened = true;
                                        final String message = json.getString(key);
                                        final long time = Long.parseLong(key);
                                        final SessionRecord sessionRecord = new SessionRecord();
                                        list.add(time);
                                        sessionRecord.setTimestamp(time);
                                        sessionRecord.setLabel(message);
                                        sessionRecord.setDescription("-1");
                                        // If two keys share a timestamp, the map keeps the one
                                        // iterated last while the list holds that timestamp twice,
                                        // so that record is rendered twice.
                                        maps.put(Long.parseLong(key), sessionRecord);
                                    }
                                    else {
                                        // Keys with more than one "|" are dropped.
                                        if (spKey.length != 2) {
                                            continue;
                                        }
                                        // Set for any reply at all; it is cleared below when the
                                        // newest entry is the user's own or nothing is newer than
                                        // the stored timestamp.
                                        needReply = true;
                                        final String msg = json.getString(key);
                                        final long timeStamp = Long.parseLong(spKey[0]);
                                        final SessionRecord sessionRecord = new SessionRecord();
                                        sessionRecord.setTimestamp(timeStamp);
                                        sessionRecord.setLabel(msg);
                                        sessionRecord.setDescription(spKey[1]);
                                        maps.put(Long.parseLong(spKey[0]), sessionRecord);
                                        list.add(timeStamp);
                                    }
                                }
                            }
                        }
                        Logger.getInstance().printOut2("接收消息 2");
                        // JSONObject key order is not guaranteed, so sorting ascending is what
                        // makes the last element the newest.
                        Collections.sort(list);
                        final long localTime = SettingsStore.getInstance().getChatTimeStamp();
                        int index = list.size();
                        if (index > 0) {
                            final SessionRecord lastSessionRecord = maps.get(list.get(index - 1));
                            if (lastSessionRecord != null) {
                                if (lastSessionRecord.getDescription().equals("-1")) {
                                    isNewMessage = 0;
                                    Logger.getInstance().printOut2("最新消息是自己发的！");
                                }
                                else {
                                    isNewMessage = 1;
                                }
                            }
                        }
                        // When the newest entry is the user's own, every reply counts as answered,
                        // so there is no unread count and no pending reply.
                        if (list.size() > 0 && isNewMessage != 0) {
                            long rLastestTimeStamp = list.get(list.size() - 1);
                            lastTimeStamp = rLastestTimeStamp;
                            // Everything up to the newest timestamp has already been seen locally.
                            if (localTime >= rLastestTimeStamp) {
                                currentMsgAmount = 0;
                                needReply = false;
                            }
                            else {
                                // Count the trailing replies that are newer than the locally stored timestamp
                                for (index = list.size() - 1; index > -1 && (rLastestTimeStamp = list.get(index)) > localTime && !maps.get(list.get(index)).getDescription().equals("-1"); --index) {
                                    Logger.getInstance().printOut2("while...." + localTime + ":" + rLastestTimeStamp + ":" + index);
                                    ++currentMsgAmount;
                                }
                            }
                        }
                        else {
                            currentMsgAmount = 0;
                            needReply = false;
                        }
                        if (list.size() != 0) {
                            // Entries are added oldest first. Own messages go through
                            // splitImageMessages, so one message can yield a text entry plus one
                            // entry per image.
                            for (index = 0; index < list.size(); ++index) {
                                final SessionRecord sessionRecord = maps.get(list.get(index));
                                if (sessionRecord.getDescription().equals("-1")) {
                                    final List<Map<String, String>> newChatMessages = splitImageMessages(sessionRecord.getLabel(), sessionRecord.getTimestamp());
                                    for (final Map<String, String> newChatMessage : newChatMessages) {
                                        if (activity != null) {
                                            activity.addMessage(0, newChatMessage);
                                        }
                                        if (fragment != null) {
                                            fragment.addMessage(0, newChatMessage);
                                        }
                                    }
                                }
                                else {
                                    final Map<String, String> msgs = new HashMap<>();
                                    msgs.put("msg", sessionRecord.getLabel());
                                    msgs.put("timeStamp", Long.toString(sessionRecord.getTimestamp()));
                                    msgs.put("GMName", sessionRecord.getDescription());
                                    if (isImageUrl(sessionRecord.getLabel())) {
                                        msgs.put("imgFlag", "1");
                                    }
                                    if (activity != null) {
                                        activity.addReplyMessage(msgs);
                                    }
                                    if (fragment != null) {
                                        fragment.addReplyMessage(msgs);
                                    }
                                }
                            }
                        }
                        else if (data.has("vip_wlcm_msg")) {
                            final String welcomeMsg = data.getString("vip_wlcm_msg");
                            if (welcomeMsg != null) {
                                final Map<String, String> msgs = new HashMap<>();
                                msgs.put("msg", welcomeMsg);
                                msgs.put("timeStamp", Long.toString(System.currentTimeMillis()));
                                msgs.put("GMName", "Maggie");
                                if (activity != null) {
                                    activity.addReplyMessage(msgs);
                                }
                                if (fragment != null) {
                                    fragment.addReplyMessage(msgs);
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    // After a parse failure the flags keep whatever was read so far, and the chat
                    // state is still set below.
                    ThrowableExtension.printStackTrace(e);
                }
                // "storeReview" = "yes" has an effect only when a flag key is also present.
                if (flagState == 1) {
                    if (haveStoryReview == 1) {
                        ChatManager.getInstance().setInitializing(true);
                    }
                    else {
                        ChatManager.getInstance().setInitializing(false);
                    }
                    if (activity != null) {
                        activity.onEvaluationFlag();
                    }
                    if (fragment != null) {
                        fragment.onEvaluationFlag();
                    }
                }
                boolean isVip = false;
                if (ChatManager.getInstance().getSessionData().getVipFlag() != null && ChatManager.getInstance().getSessionData().getVipFlag().equals("1")) {
                    isVip = true;
                    Logger.getInstance().printOut2("接收消息 3  是会员");
                }
                else {
                    Logger.getInstance().printOut2("接收消息 3  不是会员");
                }
                // State 3 means unread replies. State 1 means no pending reply while checkDontText
                // is set and the user is VIP or the newest entry is a reply. State 0 covers every
                // other case.
                if (needReply) {
                    Logger.getInstance().printOut2("接收消息 4 回消息了  ");
                    Logger.getInstance().printOut2("未读消息数目：unreadmsgamount = " + currentMsgAmount);
                    ChatManager.getInstance().setMessageCount(currentMsgAmount);
                    if (activity != null) {
                        activity.setChatState(3);
                    }
                    if (fragment != null) {
                        fragment.setChatState(3);
                    }
                }
                else {
                    Logger.getInstance().printOut2("接收消息 4 没回消息  ");
                    if (checkDontText) {
                        if (isVip || isNewMessage == 1) {
                            if (activity != null) {
                                activity.setChatState(1);
                            }
                            if (fragment != null) {
                                fragment.setChatState(1);
                            }
                        }
                        else {
                            if (activity != null) {
                                activity.setChatState(0);
                            }
                            if (fragment != null) {
                                fragment.setChatState(0);
                            }
                        }
                    }
                    else {
                        if (activity != null) {
                            activity.setChatState(0);
                        }
                        if (fragment != null) {
                            fragment.setChatState(0);
                        }
                    }
                }
            }
        }
        return lastTimeStamp;
    }

    /**
     * Only the prefix and the suffix are checked. "http" also covers "https", and the text in
     * between is not examined.
     */
    public static boolean isImageUrl(final String chatmessage) {
        if (!chatmessage.startsWith("http") && !chatmessage.startsWith("https")) {
            return false;
        }
        return endsWithImageExtension(chatmessage);
    }

    private static boolean endsWithImageExtension(final String chatMessage) {
        boolean endsWithImageExtension = false;
        for (final String extension : Config.imageExtensions) {
            if (chatMessage.endsWith("." + extension)) {
                endsWithImageExtension = true;
                break;
            }
        }
        return endsWithImageExtension;
    }

    public static List<Map<String, String>> splitImageMessages(String chatmessage, final long serverTimestamp) {
        final List<Map<String, String>> result = new ArrayList<>();
        final Map<String, String> onlyMessage = new HashMap<>();
        result.add(onlyMessage);
        onlyMessage.put("timeStamp", Long.toString(serverTimestamp));
        if (isImageUrl(chatmessage)) {
            onlyMessage.put("imgFlag", "1");
        }
        else {
            int appendedTimeStamp = 1;
            // The pattern is compiled on every call and requires a dot followed by one of the
            // configured extensions at the end of the match.
            final Pattern fullUrlPattern = Pattern.compile("(http|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.\\|,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+\\|#])?\\.(" + MessageReceiver.imageExtensionRegex + ")");
            final Matcher matcher = fullUrlPattern.matcher(chatmessage);
            while (matcher.find()) {
                final String fullUrl = matcher.group();
                final Map<String, String> imageMessage = new HashMap<>();
                imageMessage.put("msg", fullUrl);
                imageMessage.put("timeStamp", String.valueOf(appendedTimeStamp + serverTimestamp));
                imageMessage.put("imgFlag", "1");
                ++appendedTimeStamp;
                // The matcher keeps scanning the unmodified input; only the text stored in the
                // first entry changes.
                chatmessage = chatmessage.replace(fullUrl, "[image]");
                result.add(imageMessage);
            }
        }
        onlyMessage.put("msg", chatmessage);
        return result;
    }

    /**
     * An empty string fails the check. A digit run too long for a long still passes, and
     * Long.parseLong then throws NumberFormatException, which the JSONException handler does not
     * catch.
     */
    private boolean isNumeric(final String str) {
        final Pattern pattern = Pattern.compile("^[\\d]+$");
        return pattern.matcher(str).matches();
    }
}
