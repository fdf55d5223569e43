/*
 * Turns chat room events into server requests and reports each result back as a state event. An
 * event arrives through onEvent by its numeric code and is cast to its event class. The matching
 * method sends the request through ChatRequests. The same EventSender receives the outcome: on
 * success a state object carrying the response code, and on error an emptied state of the same
 * type via forwardMessage. Outgoing chat messages are sent only once the dispatcher reports a
 * login and RoomStore reports the room as entered. Until then they wait in pendingMessages, at
 * most ten, and the flush event sends them through the same check again.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatHeartbeat;
import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.ChatRequests;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.UiMessage;
import com.sysadex.sevennujoom.chat.chat.event.GiftEvent;
import com.sysadex.sevennujoom.chat.chat.event.ProfileEvent;
import com.sysadex.sevennujoom.chat.chat.event.ToggleEvent;
import com.sysadex.sevennujoom.chat.chat.event.WalletEvent;
import com.sysadex.sevennujoom.chat.chat.roomlist.ClearState;
import com.sysadex.sevennujoom.chat.chat.roomlist.FlagState;
import com.sysadex.sevennujoom.chat.chat.roomlist.GiftListState;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.sysadex.sevennujoom.chat.chat.roomlist.ResetState;
import com.sysadex.sevennujoom.chat.chat.roomlist.ToggleState;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.MsgUibean;
import com.sysadex.sevennujoom.chat.jsonbean.RoomUserRsp;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.response.GiftListParser;
import com.sysadex.sevennujoom.optimize.response.ObjectParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间消息处理器
 */
public class MessageHandler implements EventListener {

    // 缓冲的房间消息
    private List<WalletEvent> pendingMessages = new ArrayList<>();

    // 最大缓冲消息数量
    private final int maxPendingCount = 10;

    /**
     * Fixed at construction and used only to build the local UI copy of a chat message; requests
     * read the room id from RoomStore instead.
     */
    private int roomId;

    /**
     * Serves both as the source of the route level stamped on outgoing payloads and as the sink
     * for every result and state event this handler produces.
     */
    private EventSender chatMessenger;

    public MessageHandler(EventSender chatMessenger, int roomId) {
        this.chatMessenger = chatMessenger;
        this.roomId = roomId;
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Each cast relies on the event with that code being an instance of the matching class; a
        // mismatched event would throw ClassCastException. Codes not listed fall through to
        // default and are ignored.
        switch (event.getCode()) {
            case 2600:
                dispatchChatMessage((WalletEvent) event);
                break;

            case 2604:
                sendRoomMessage((ProfileEvent) event);
                break;

            case 2608:
                handleGiftEvent((GiftEvent) event);
                break;

            case 2602:
                handleToggleEvent((ToggleEvent) event);
                break;

            case 2611:
                flushPendingMessages();
                break;

            case 2500:
                loadRoomUsers();
                break;
            case 2708:
                loadFamilyDetail();
                break;
            default:
                break;
        }
    }

    /**
     * 获取家族信息
     */
    private void loadFamilyDetail() {
        // When RoomStore has no room id (null or empty), no request is made and no state event is
        // sent at all, not even an empty one.
        if (!TextUtils.isEmpty(RoomStore.getRoomId())) {
            // The family id falls back to 0 when there is no current user, or when the user has no
            // familyInfo.
            ChatRequests.getPcGiftList(MyApplication.getCurrentUser() != null ? MyApplication.getCurrentUser().familyInfo != null ? MyApplication.getCurrentUser().familyInfo.getFamilyId()
                    : 0 : 0).parseWith(new GiftListParser()).enqueue(new ModelCallback<GiftListParser>() {
                @Override
                protected void onSuccess(GiftListParser response) {
                    GiftListState state = new GiftListState();
                    state.setItems(response.gifts);
                    chatMessenger.sendEvent(state);
                }

                @Override
                protected void onError() {
                    // The error path still notifies listeners, with a GiftListState cleared by
                    // forwardMessage rather than silence.
                    forwardMessage(new GiftListState());
                }
            });
        }
    }

    /**
     * 发送礼物
     */
    private void handleGiftEvent(final GiftEvent event) {
        // The route is set on the payload before the request is built, so the level is carried in
        // what gets sent.
        event.gift.setRoute(chatMessenger.getLevel());
        ChatRequests.sendMessage(event.gift).parseWith(new ChatHeartbeat(chatMessenger))
                .enqueue(new ModelCallback<ChatHeartbeat>() {
                    @Override
                    protected void onSuccess(ChatHeartbeat response) {
                        FlagState state = new FlagState();
                        // Only the response code is copied, so listeners tell success from failure
                        // by the code.
                        state.setCode(response.code);
                        chatMessenger.sendEvent(state);
                    }

                    @Override
                    protected void onError() {
                        forwardMessage(new FlagState());
                    }
                });

    }

    private void handleToggleEvent(final ToggleEvent event) {
        event.info.setRoute(chatMessenger.getLevel());
        ChatRequests.sendMessage(event.info).parseWith(new ChatHeartbeat(chatMessenger))
                .enqueue(new ModelCallback<ChatHeartbeat>() {
                    @Override
                    protected void onSuccess(ChatHeartbeat response) {
                        ToggleState state = new ToggleState();
                        // The enabled flag comes from the captured event, not from the response,
                        // so it reflects the state that was requested.
                        state.enabled = event.flag;
                        state.setCode(response.code);
                        chatMessenger.sendEvent(state);
                    }

                    @Override
                    protected void onError() {
                        forwardMessage(new ToggleState());
                    }
                });
    }

    private void sendRoomMessage(final ProfileEvent event) {
        // Unlike the gift, toggle and chat senders, this one does not call setRoute on its payload
        // before sending.
        ChatRequests.sendMessage(event.profile).parseWith(new ChatHeartbeat(chatMessenger))
                .enqueue(new ModelCallback<ChatHeartbeat>() {
                    @Override
                    protected void onSuccess(ChatHeartbeat response) {
                        ClearState state = new ClearState();
                        state.setCode(response.code);
                        chatMessenger.sendEvent(state);
                    }

                    @Override
                    protected void onError() {
                        forwardMessage(new ClearState());
                    }
                });
    }

    private void sendRoomMessageFallback(final ProfileEvent event) {

        ChatRequests.sendMessage(event.profile).parseWith(new ChatHeartbeat(chatMessenger))
                .enqueue(new ModelCallback<ChatHeartbeat>() {
                    @Override
                    protected void onSuccess(ChatHeartbeat response) {
                        ClearState state = new ClearState();
                        state.setCode(response.code);
                        chatMessenger.sendEvent(state);
                    }

                    @Override
                    protected void onError() {
                        forwardMessage(new ClearState());
                    }
                });
    }

    /**
     * 发送弹幕消息
     */
    private void dispatchChatMessage(WalletEvent event) {
        // packet to UI as soon as possible
        if (MessageDispatcher.getInstance().isLoggedIn() && RoomStore.isEnterState()) {
            // Messages of type 9 skip the local echo into the UI but are still sent to the server
            // below.
            if (event.wallet.getMsgType() != 9) {
                MsgUibean msgUibean = MsgUibean.newNormalMsg(event.wallet, roomId);
                UiMessage message = new UiMessage(msgUibean);
                message.value = 0;
                chatMessenger.sendEvent(message);
            }
            // The echo above is built from the payload before this route stamp is applied.
            event.wallet.setRoute(chatMessenger.getLevel());
            //直接发送
            ChatRequests.sendMessage(event.wallet).parseWith(new ChatHeartbeat(chatMessenger))
                    .enqueue(new ModelCallback<ChatHeartbeat>() {
                        @Override
                        protected void onSuccess(ChatHeartbeat response) {
                            ResetState state = new ResetState();
                            state.setCode(response.code);
                            chatMessenger.sendEvent(state);
                        }

                        @Override
                        protected void onError() {
                            forwardMessage(new ResetState());
                        }
                    });
        }
        else {
            // 如果还没有进房间成功，就先保存到集合里
            chatMessenger.sendEvent(ChatEvents.create(2610));
            // The buffer is bounded; once it reaches the cap, new messages are discarded while
            // older ones are kept.
            if (pendingMessages.size() < maxPendingCount) {
                // Once ten messages are buffered, an eleventh is dropped, yet the 2610 event above
                // is still sent for it.
                pendingMessages.add(event);
            }
        }
    }

    /**
     * 获取房间用户列表
     */
    private void loadRoomUsers() {
        // As with the family request, an empty room id means no request and no state event.
        if (!TextUtils.isEmpty(RoomStore.getRoomId())) {
            ChatRequests.getRoomUsers(RoomStore.getRoomId(), chatMessenger.getLevel())
                    .parseWith(new ObjectParser<>(RoomUserRsp.class)).enqueue(new ModelCallback<ObjectParser<RoomUserRsp>>() {
                @Override
                protected void onSuccess(ObjectParser<RoomUserRsp> response) {
                    OnlineUserList state = new OnlineUserList();
                    state.setCode(response.code);
                    // The user list is read from the nested response.data.dataInfo and stored next
                    // to the response code.
                    state.fillUsers(response.data.dataInfo);
                    chatMessenger.sendEvent(state);
                }

                @Override
                protected void onError() {
                    forwardMessage(new OnlineUserList());
                }
            });
        }
    }

    /**
     * 以空数据转发
     */
    private void forwardMessage(ChatItemList list) {
        // Every onError callback in this class ends here. The state is reset so receivers get an
        // empty result of the expected type instead of partial data.
        list.reset();
        chatMessenger.sendEvent(list);
    }

    /**
     * 发送缓存的弹幕消息
     */
    private void flushPendingMessages() {
        // Each buffered message goes back through dispatchChatMessage, so the login and room-entry
        // check is made again at flush time.
        // The buffer is emptied in one step before the pass, so messages that still cannot be
        // sent are buffered again.
        List<WalletEvent> toSend = new ArrayList<>(pendingMessages);
        // dispatchChatMessage may append to pendingMessages again during the loop, so iterating a
        // copy avoids a ConcurrentModificationException on the live list.
        pendingMessages.clear();
        for (WalletEvent event : toSend) {
            dispatchChatMessage(event);
        }
    }
}
