/*
 * Keeps the logged-in user's private conversations in memory: message lists keyed by the other
 * user's id, the order of recent partners and a per-partner unread count. Incoming chat messages
 * enter through handleIncomingMessage. Outgoing ones go through sendMessage, which sends to the
 * server and adds a pending local copy whose status updateMessageStatus later sets from the reply.
 * RoomUserManager supplies head pictures and user objects, FaceModel maps emoticon codes, and the
 * MessageListener is told when messages are added, sent or fail.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Context;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.MessageBean;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.models.FaceModel;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.DanmakuResultParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivateChatManager extends PresenterBase {
    private MessageListener listener;
    private FaceModel faceModel;
    private Context context;
    private RoomUserManager roomUserManager;
    /**
     * Incoming messages are stored under the sender's id and outgoing ones under the recipient's
     * id, so each list holds both sides of one conversation.
     */
    private HashMap<String, List<MessageBean>> messagesByUser = new HashMap<>();
    /**
     * Most recent partner first, each id at most once.
     */
    private List<String> recentUserIds = new ArrayList<>();
    /**
     * clearUnread sets an entry to 0 rather than removing it.
     */
    private HashMap<String, Integer> unreadCounts = new HashMap<>();
    /**
     * Messages from this user do not raise the unread count.
     */
    private String chattingUserId;

    public void setChattingUserId(String chatter) {
        this.chattingUserId = chatter;
    }

    /**
     * Returns true when the message is a private chat (type 1) and has been consumed, including
     * the user's own message. Any other type returns false so the caller can handle it.
     */
    public boolean handleIncomingMessage(MsgChatMessage msg) {
        if (msg.getMessageType() == 1) {
            String senderId = "" + msg.getUserId();
            // A message whose sender is the logged-in user is consumed without being stored.
            if (MyApplication.getLoginInfo(1).equals(senderId)) {
                return true;
            }

            MessageBean info = new MessageBean();
            // An unknown sender still gets a stored message, only without a head picture.
            RoomUser user = roomUserManager.findUser(senderId);
            if (user != null) {
                info.setHeadPic(user.getHeadPic());
            }
            info.setMessageType(1);
            info.setAdminType(msg.rut + "");
            info.setMessage(msg.getMessage());
            info.setUserId(senderId + "");
            info.setToUserId(msg.getToUserId() + "");
            info.recTime = System.currentTimeMillis();
            // Text wrapped in square brackets is treated as an emoticon code and looked up in the
            // face table. Bracketed text with no match stays plain text.
            if (!TextUtils.isEmpty(info.getMessage()) && info.getMessage().startsWith("[") && info.getMessage().endsWith("]")) {
                FaceModel matchedFace = (FaceModel) faceModel.querySingle(context, "code=?", new String[] { info.getMessage() });
                if (matchedFace != null) {
                    info.setFaceCode(matchedFace.getCode());
                    info.setFaceCanUseIcon(matchedFace.getCanUseIcon());
                    info.setMsgShowType(matchedFace.getFaceSendFlag());
                }
            }

            this.addMessage(info.getUserId(), info);

            // Removing and then inserting at index 0 moves the sender to the front, so [a, b, c]
            // with a message from c becomes [c, a, b].
            if (recentUserIds.contains(info.getUserId())) {
                recentUserIds.remove(info.getUserId());
            }
            recentUserIds.add(0, info.getUserId());

            if (info.getUserId().equals(chattingUserId)) {
                return true;
            } else {
                // A third unread message from one user raises that count from 2 to 3.
                if (unreadCounts.containsKey(info.getUserId())) {
                    int unread = unreadCounts.get(info.getUserId());
                    unread++;
                    unreadCounts.put(info.getUserId(), unread);
                } else {
                    unreadCounts.put(info.getUserId(), 1);
                }
                LogUtil.info("chatdebug", " private chat map " + messagesByUser.size());
                LogUtil.info("chatdebug", " private chat conversation " + recentUserIds.size());
            }
            return true;
        }
        return false;
    }

    public List<RoomUser> getConversationUsers() {
        List<RoomUser> users = roomUserManager.findUsers(recentUserIds);
        if (users != null) {
            for (RoomUser roomUser : users) {
                if (roomUser != null && unreadCounts.containsKey(roomUser.getUserId())) {
                    roomUser.unReadMsgCount = unreadCounts.get(roomUser.getUserId());
                }

            }
        }
        return users;
    }

    /**
     * remoteId selects the list, but a new list is stored under msg.getUserId(), which for
     * incoming messages is the same id. The listener gets atEnd true.
     */
    void addMessage(String remoteId, MessageBean msg) {
        if (messagesByUser.containsKey(remoteId)) {
            messagesByUser.get(remoteId).add(msg);

        } else {
            List<MessageBean> list = new ArrayList<MessageBean>();
            list.add(msg);
            messagesByUser.put(msg.getUserId(), list);

        }
        if (listener != null) {
            listener.onMessageAdded(msg, true);
        }
    }

    /**
     * Creates and stores an empty list for an unknown user. sendMessage adds its local copy only
     * to a list that already exists, so this call is what lets outgoing messages appear.
     */
    public List<MessageBean> getMessages(String userId) {
        List<MessageBean> msgList = null;
        if (messagesByUser.containsKey(userId)) {
            msgList = messagesByUser.get(userId);
        } else {
            msgList = new ArrayList<MessageBean>();
            messagesByUser.put(userId, msgList);
        }

        return msgList;
    }

    /**
     * Sums every stored count; entries cleared to 0 add nothing.
     */
    public int getTotalUnreadCount() {
        int count = 0;
        for (int c : unreadCounts.values()) {
            count += c;
        }
        return count;
    }

    /**
     * Does the same as getConversationUsers but on a list the caller supplies. Users without an
     * entry keep their current count.
     */
    public void applyUnreadCounts(List<RoomUser> list) {
        if (list != null) {
            for (RoomUser roomUser : list) {
                if (roomUser != null && unreadCounts.containsKey(roomUser.getUserId())) {
                    roomUser.unReadMsgCount = unreadCounts.get(roomUser.getUserId());

                }

            }
        }
    }

    public void clearUnread(String userId) {
        unreadCounts.put(userId, 0);
    }

    /**
     * Status 0 is pending (set in sendMessage), 1 is sent and 2 is failed. Every message in the
     * recipient's list with the matching recipient and key is updated and reported.
     */
    public void updateMessageStatus(String toUserId, String statusKey, boolean success) {
        List<MessageBean> messageList = messagesByUser.get(toUserId);
        if (messageList != null) {
            for (MessageBean message : messageList) {
                if (toUserId.equals(message.getToUserId()) && statusKey.equals(message.statuesKey)) {
                    if (success) {
                        message.status = 1;
                    } else {
                        message.status = 2;
                    }
                    if (listener != null) {
                        listener.onMessageSent(message);
                    }

                }

            }
        }
    }

    public interface MessageListener {
        void onSendFailed(DanmakuResultParser parseResult);

        void onMessageAdded(MessageBean message, boolean atEnd);

        void onMessageSent(MessageBean message);

        void onMessageRead(MessageBean message);
    }

    public PrivateChatManager(Context context, RoomUserManager manager, MessageListener listener) {
        this.context = context;
        this.faceModel = new FaceModel();
        this.listener = listener;
        this.roomUserManager = manager;
    }

    /**
     * An empty msgType makes a fresh status key and adds a local copy.
     */
    public void sendMessage(String msg, final String toUserId, int msgShowType, final int isFace) {
        sendMessageWithId(msg, toUserId, msgShowType, isFace, "");
    }

    public void sendMessageWithId(String msg, final String toUserId, int msgShowType, final int isFace, final String msgType) {
        final String statusKey;
        // "hello" sent at time 5000 ms gets the key "hello5000".
        if ("".equals(msgType)) {
            statusKey = msg + System.currentTimeMillis();
        } else {
            // A non-empty msgType is used as the key and no new local copy is added, so the reply
            // updates the message that already carries that key.
            statusKey = msgType;
        }

        // send server
        ApiRequests.sendTextMessage(msg, msgShowType, 1, toUserId).withParser(new DanmakuResultParser()).enqueue(new ModelCallback<DanmakuResultParser>() {
            @Override
            protected void onSuccess(DanmakuResultParser parseResult) {
                if (parseResult.isSendSuccess()) {
                    updateMessageStatus(toUserId, statusKey, true);
                } else {
                    updateMessageStatus(toUserId, statusKey, false);

                    if (listener != null) {
                        listener.onSendFailed(parseResult);
                    }

                }

            }

            @Override
            protected void onError() {
                if(!TextUtils.isEmpty(statusKey)) {
                    updateMessageStatus(toUserId, statusKey, false);
                }
            }
        });

        MessageBean message = new MessageBean();
        if (isFace == 1) {
            FaceModel matchedFace = (FaceModel) faceModel.querySingle(context, "code=?", new String[] { msg });
            if (matchedFace != null) {
                message.setFaceCode(matchedFace.getCode());
                message.setFaceCanUseIcon(matchedFace.getCanUseIcon());
                message.setMsgShowType(matchedFace.getFaceSendFlag());
            }
        }
        message.setUserId(MyApplication.getLoginInfo(1));
        message.setToUserId(toUserId);
        message.status = 0;
        message.statuesKey = statusKey;
        // Runs after the face lookup, so the stored show type is isFace and replaces the face's
        // send flag set above.
        message.setMsgShowType(isFace);
        message.setMessage(msg);
        message.setAdminType(MyApplication.getCurrentUser().getUserType());
        message.loginUserSend = true;
        message.setHeadPic(MyApplication.getCurrentUser().getHeadPic());
        // Looked up by recipient, the same key that incoming messages from that user use.
        List<MessageBean> privateChatMsgs = messagesByUser.get(message.getToUserId());
        if (null != privateChatMsgs && "".equals(msgType)) {
            privateChatMsgs.add(message);
            if (listener != null) {
                listener.onMessageAdded(message, false);
            }
        }
    }
}
