/*
 * Keeps one activity's chat-room session on the global socket. It registers a socket callback and
 * sends the enter request during construction, then turns server pushes into typed events for the
 * EventSender. Pushes flow from onPeaNotify through MessageBuilder.parseMessage into
 * dispatchMessage, which switches on the command id, parses the JSON body with JsonUtil and emits
 * a message. Each outgoing request takes an id from the shared MessageBuilder counter, and
 * onPeaResponse routes each reply by comparing it with the last id of each kind. Three
 * AtomicBoolean flags gate entering and exiting, and the Handler drives a 30-second enter timeout
 * and up to three retries 3 seconds apart. release sends the exit request, then unregisters and
 * drops the socket callback.
 */
package com.sysadex.sevennujoom.chat.chat;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.MessageBuilder;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.jsonbean.RecDanmakuBean;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgAdminChange;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionBan;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionBlast;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionDissolve;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionJoin;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionLevelUp;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionPromotePosition;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionReducePosition;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionUnBan;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionUserLevelUp;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTotalCoinChange;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.b.IntParser;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.command.MarqueeMessage;
import com.sysadex.sevennujoom.chat.chat.message.ChatItemMessage;
import com.sysadex.sevennujoom.chat.chat.message.ControlMessage;
import com.sysadex.sevennujoom.chat.chat.message.CountMessage;
import com.sysadex.sevennujoom.chat.chat.message.DanmakuMessage;
import com.sysadex.sevennujoom.chat.chat.message.GiftRunwayMessage;
import com.sysadex.sevennujoom.chat.chat.message.NameMessage;
import com.sysadex.sevennujoom.chat.chat.message.PollMessage;
import com.sysadex.sevennujoom.chat.chat.message.StringIntMessage;
import com.sysadex.sevennujoom.chat.chat.message.StringPairMessage;
import com.sysadex.sevennujoom.chat.chat.message.UiMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.AdminChangeMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.KickMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionBanMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionBlastMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDemoteMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDissolveMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionDonationMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionExitMessage2;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionJoinMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionKickMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionLevelUpMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionPromoteMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionRoomUserMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionUnbanMessage;
import com.sysadex.sevennujoom.chat.chat.message.union.UnionUserLevelUpMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;
import com.sysadex.sevennujoom.chat.chat.uibean.MsgUibean;
import com.sysadex.sevennujoom.chat.jsonbean.MsgApplyPermission;
import com.sysadex.sevennujoom.chat.jsonbean.MsgCoinBag;
import com.sysadex.sevennujoom.chat.jsonbean.MsgEndMicBean;
import com.sysadex.sevennujoom.chat.jsonbean.MsgInviteStartMic;
import com.sysadex.sevennujoom.chat.jsonbean.MsgMicroPhoneUser;
import com.sysadex.sevennujoom.chat.message.MicApplyState;
import com.sysadex.sevennujoom.chat.message.MicEndMessage;
import com.sysadex.sevennujoom.chat.message.MicLinkMessage;
import com.sysadex.sevennujoom.chat.message.MicNoticeMessage;
import com.sysadex.sevennujoom.chat.message.MicTimeMessage;
import com.sysadex.sevennujoom.chat.message.MicUserMessage;
import com.sysadex.sevennujoom.chat.room.events.AudioRoomResponse;
import com.sysadex.sevennujoom.union.UnionAnimations;
import com.sysadex.sevennujoom.union.union.message.UnionBonusHappenMessage;
import com.sysadex.sevennujoom.union.union.message.UnionDonateMessage;
import com.sysadex.socket.GlobalSocketListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播间聊天消息处理
 */
public class LiveRoomMsgHelper implements EventListener {

    private static final String logTag = LiveRoomMsgHelper.class.getSimpleName();
    /**
     * Cap for scheduleEnterRetry: the reconnect task is posted while retryCount is 0, 1 or 2, so
     * at most three retries run in a row.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Count of consecutive enter retries scheduled so far. It is reset to 0 by a successful enter
     * response or when the cap is reached.
     */
    private int retryCount = 0;
    /**
     * Destination for every parsed message and status event. Its getLevel() goes into each
     * outgoing request, and its own handler delays the effects of the user's own entry.
     */
    private EventSender eventSink;
    /**
     * Runs the enter timeout and reconnect tasks. Posting and removeCallbacks must use this same
     * Handler, or pending tasks cannot be cancelled.
     */
    private Handler handler;
    private Activity activity;
    /**
     * True from sending an enter request until its response arrives or the 30-second timeout
     * fires. While it is true, no second enter request is sent.
     */
    private AtomicBoolean enterPending = new AtomicBoolean(false);
    /**
     * Set only when the server answers an enter request with code 0. Cleared by a successful exit,
     * by event 2610, by an exit notice for our own user that is not type 4, and on disconnect.
     */
    private AtomicBoolean entered = new AtomicBoolean(false);
    /**
     * True between sending an exit request and getting its response, or until resetState runs on
     * disconnect.
     */
    private AtomicBoolean exitPending = new AtomicBoolean(false);
    /**
     * Room to enter and re-enter. exitRoom sets it to null, so a reconnect task that is still
     * scheduled finds it empty in scheduleReconnect and sends nothing.
     */
    private String roomId;
    /**
     * Each id is drawn from the shared MessageBuilder counter just before sending. onResponse
     * matches its requestId against these to route the result. Only the latest request of each kind
     * can be matched.
     */
    private int enterRequestId = 0;
    private int exitRequestId = 0;
    private int chatRequestId = 0;
    private int otherRequestId = 0;

    /**
     * socketListener is registered before enterRoom is called, so the enter response can reach
     * onPeaResponse. The helper is therefore active as soon as it is constructed.
     */
    public LiveRoomMsgHelper(Activity activity, EventSender eventSink, Handler handler, String roomId) {
        this.activity = activity;
        this.eventSink = eventSink;
        this.handler = handler;
        this.roomId = roomId;
        GlobalSocketListener.getInstance().onAddPeasCallBack(socketListener);
        enterRoom();
    }

    /**
     * 进入房间
     */
    public void enterRoom() {
        // Skips the call while an enter request is outstanding. sendEnterRoom repeats this check
        // and also skips once the user has entered.
        if (!enterPending.get()) {
            sendEnterRoom(roomId);
        }
    }

    /**
     * 发送进入房间消息
     */
    private void sendEnterRoom(String roomId) {
        if (!enterPending.get() && !entered.get()) {
            // The old timeout is removed first so only one is ever pending. If no response comes
            // within 30 seconds, enterTimeoutTask clears enterPending and schedules a retry.
            handler.removeCallbacks(enterTimeoutTask);
            handler.postDelayed(enterTimeoutTask, 30 * 1000);
            enterPending.set(true);
            // getAndAdd returns the value from before the increment. Each request therefore gets a
            // distinct id from the counter shared with the chat, room and exit senders.
            enterRequestId = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String data = MessageBuilder.getInstance().buildChatRoomMessageWithRate(IntParser.parseInt(roomId), 0,
                    eventSink.getLevel());
            // The id travels with the message, so the server's reply reaches onPeaResponse with
            // the same requestId and is routed to the enter branch.
            GlobalSocketListener.getInstance().sendLogicMsg(enterRequestId, data);
        }
    }

    /**
     * 发送聊天消息
     *
     * @param chatInfo
     */
    public void sendChatMessage(String chatInfo) {
        // Empty or null text sends nothing and leaves chatRequestId unchanged.
        if (!TextUtils.isEmpty(chatInfo)) {
            chatRequestId = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String data = "";
            // Only levels 2 and 4 have a chat builder. For any other level, a request is still
            // sent under the new id, with the empty payload.
            switch (eventSink.getLevel()) {
                case 2:
                    data = MessageBuilder.getInstance().buildModeTwoMessage(chatInfo);
                    break;
                case 4:
                    data = MessageBuilder.getInstance().buildModeFourMessage(chatInfo);
                    break;
                default:
                    break;
            }
            GlobalSocketListener.getInstance().sendLogicMsg(chatRequestId, data);
        }
    }

    /**
     * 发送房间内除心跳与聊天外的其他消息
     *
     * @param data
     */
    public void sendRoomMessage(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The payload is wrapped by buildModeMessage with the sender's level. The reply is
            // handled in onPeaResponse's otherRequestId branch, which maps 5213 or 99 to event
            // 5213 and 0 to a MicNoticeMessage.
            otherRequestId = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String message = MessageBuilder.getInstance().buildModeMessage(data, eventSink.getLevel());
            GlobalSocketListener.getInstance().sendLogicMsg(otherRequestId, message);
        }
    }

    /**
     * Called after an enter result code 1 or an enter timeout. Example: starting from 0, three
     * failures post reconnectTask after 3 s with retryCount at 1, 2 and 3. The fourth failure
     * finds 3 < 3 false, removes any pending task and resets to 0, so a later failure starts a
     * fresh round of three.
     */
    private void scheduleEnterRetry() {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            handler.postDelayed(reconnectTask, 3000);
        } else {
            handler.removeCallbacks(reconnectTask);
            retryCount = 0;
        }
    }

    /**
     * 退出直播间
     */
    public void exitRoom(String msgType) {
        // Guards against duplicate exit requests until the exit response clears exitPending or the
        // connection drops.
        if (!exitPending.get()) {
            exitPending.set(true);
            // The id is stored before sendLogicMsg so that even a fast reply matches the exit
            // branch in onPeaResponse.
            exitRequestId = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            // msgType is parsed to an int (release passes null here). The sender's level and
            // RoomStore's current isSelfStartMic flag are added to the exit payload.
            String data = MessageBuilder.getInstance().buildRoomOpenMessageWithMic(IntParser.parseInt(msgType),
                    eventSink.getLevel(), RoomStore.isSelfStartMic());
            GlobalSocketListener.getInstance().sendLogicMsg(exitRequestId, data);
            // Clearing roomId stops scheduleReconnect from entering again after an exit. entered
            // itself is only cleared when the exit reply has code 0.
            roomId = null;
        }
    }

    /**
     * Clears all three flags so that the next enterRoom sends a fresh request. onPeaDisconneted
     * calls it. The Handler tasks are left as they are.
     */
    public void resetState() {
        enterPending.set(false);
        entered.set(false);
        exitPending.set(false);
    }

    /**
     * 处理收到的消息
     */
    private void dispatchMessage(BaseMessage baseMessage) {
        // The command id selects the handler. The information body is converted to a string, and
        // each handler parses that string into its own bean.
        int msgId = baseMessage.getCommandId();
        String stringMessage = baseMessage.getInformation().toString();
        // Command ids not listed below are ignored.
        switch (msgId) {
            case 300057: // 送礼
            case 300008:
                handleSendGift(stringMessage);
                break;
            case 300000: // 进入房间
                // Command 300000 carries this user's own entry. The bean is marked as self and
                // online and stored as the user role in RoomStore before the UI is told.
                final RoomUser roomUser = JsonUtil.parseObject(stringMessage, RoomUser.class);
                if (roomUser != null) {
                    roomUser.setSelf(true);
                    roomUser.online = true;
                    RoomStore.setUserRole(roomUser);
                    eventSink.sendEvent(new UnionRoomUserMessage(roomUser));
                    // Effects of the user's own entry run on the sender's handler with delays: the
                    // car message after 5 s and the animation message after 3 s. roomUser is final
                    // so the runnables can capture it.
                    if (roomUser.isShowCar()) {
                        eventSink.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eventSink.sendEvent(new StringPairMessage(roomUser.getUserName(), roomUser.getCar()));
                            }
                        }, 5000);
                    }

                    // If animation differs from the AnimationKind value, a StringIntMessage is
                    // sent. Only when it matches do VIP or SVIP users get a NameMessage instead,
                    // so at most one of the two is sent.
                    if (roomUser.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                        eventSink.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eventSink.sendEvent(new StringIntMessage(roomUser.getUserName(), roomUser.animation, roomUser.familyBadge));
                            }
                        }, 3000);
                    } else if (roomUser.isVip() || roomUser.isSvip()) {
                        eventSink.sendEvent(new NameMessage(roomUser.getUserName()));
                    }
                }
                break;
            case 300001:
                // Another user's entry is handled like the user's own, except that it is marked
                // not self, is not stored in RoomStore, is sent without delay and is always
                // followed by a start ControlMessage.
                final RoomUser otherUser = JsonUtil.parseObject(stringMessage, RoomUser.class);
                if (otherUser != null) {
                    otherUser.setSelf(false);
                    otherUser.online = true;
                    if (otherUser.isShowCar()) {
                        eventSink.sendEvent(new StringPairMessage(otherUser.getUserName(), otherUser
                                .getCar()));
                    }
                    eventSink.sendEvent(ControlMessage.newStartMessage());

                    if (otherUser.animation != UnionAnimations.AnimationKinds.AnimationKind.getValue()) {
                        eventSink.sendEvent(new StringIntMessage(otherUser.getUserName(), otherUser.animation, otherUser.familyBadge));
                    } else if (otherUser.isVip() || otherUser.isSvip()) {
                        eventSink.sendEvent(new NameMessage(otherUser.getUserName()));
                    }
                }
                break;
            case 300002: // 退出房间信息
                // A stop ControlMessage is sent for every exit notice. When outType is not 4 and
                // the user id matches our own id as a string, entered is cleared and the enter
                // request is sent again.
                MsgExit msgExit = JsonUtil.parseObject(stringMessage, MsgExit.class);
                eventSink.sendEvent(ControlMessage.newStopMessage());
                if (msgExit.getOutType() != 4) {
                    if (RoomStore.getMyselfUserId().equals(String.valueOf(msgExit.getUserId()))) {
                        entered.set(false);
                        enterRoom();
                    }
                }
                break;
            case 300006:  //聊天消息
            case 300007:
                handleChatMessage(stringMessage);
                break;
            case 300041: // 公告
                handleMarquee(stringMessage);
                break;
            case 300014: // 踢出指定用户
            case 300015:
                handleKick(stringMessage);
                break;
            case 300016: // 设置房间管理员
            case 300017: // 移出房间管理
                handleAdminChange(stringMessage, msgId);
                break;
            case 300064: // 加入部落
                handleUnionJoin(stringMessage);
                break;
            case 300065: // 退出部落
                handleUnionExit(stringMessage);
                break;
            case 300066: // 部落升职
                handleUnionPromotePosition(stringMessage);
                break;
            case 300067: // 部落降职
                handleUnionReducePosition(stringMessage);
                break;
            case 300068: // 部落升级
                handleUnionLevelUp(stringMessage);
                break;
            case 300069: // 部落成员个人升级
                handleUnionUserLevelUp(stringMessage);
                break;
            case 300071: // 部落踢人
                handleUnionKick(stringMessage);
                break;
            case 300072: // 部落爆仓
                handleUnionBlast(stringMessage);
                break;
            case 300073: // 部落解散
                handleUnionDissolve(stringMessage);
                break;
            case 300074: // 部落禁言
                handleUnionBan(stringMessage);
                break;
            case 300075: // 部落解禁
                handleUnionUnBan(stringMessage);
                break;
            case 800013:
                handleUnionBonus(stringMessage);
                break;
            case 800016:  // 部落捐献
                handleUnionDonate(stringMessage);
                break;
            case 300085://弹幕
                handleDanmaku(stringMessage);
                break;
            case 710001://包袱
                handleCoinBag(stringMessage);
                break;
            case 300080:
                eventSink.sendEvent(new ChatEvents.Event(2215));
                break;
            case 710002:   //申请连麦权限
                handlePermission(stringMessage);
                break;
            case 710004: //开启连麦
                handleInviteStartMic(stringMessage);
                break;
            case 710005:  //连麦列表信息
                handleMicroPhoneUser(stringMessage);
                break;
            case 710006: //结束连麦
                handleEndMic(stringMessage);
                break;
            case 500002:
                eventSink.sendEvent(ChatEvents.newEvent(2614));
                break;
        }
    }

    /**
     * Each union handler below follows the same pattern: it parses its bean and, only if parsing
     * succeeds, wraps the bean in the matching message type and sends it.
     */
    private void handleUnionJoin(String stringMessage) {
        MsgRoomUnionJoin unionJoin = JsonUtil.parseObject(stringMessage, MsgRoomUnionJoin.class);
        if (unionJoin != null) {
            eventSink.sendEvent(new UnionJoinMessage(unionJoin));
        }
    }

    private void handleUnionExit(String stringMessage) {
        MsgRoomUnionExit unionExit = JsonUtil.parseObject(stringMessage, MsgRoomUnionExit.class);
        if (unionExit != null) {
            eventSink.sendEvent(new UnionExitMessage2(unionExit));
        }
    }

    private void handleUnionPromotePosition(String stringMessage) {
        MsgRoomUnionPromotePosition promotePosition = JsonUtil.parseObject(stringMessage, MsgRoomUnionPromotePosition.class);
        if (promotePosition != null) {
            eventSink.sendEvent(new UnionPromoteMessage(promotePosition));
        }
    }

    private void handleUnionReducePosition(String stringMessage) {
        MsgRoomUnionReducePosition reducePosition = JsonUtil.parseObject(stringMessage, MsgRoomUnionReducePosition.class);
        if (reducePosition != null) {
            eventSink.sendEvent(new UnionDemoteMessage(reducePosition));
        }
    }

    private void handleUnionDonate(String stringMessage) {
        UnionDonateMessage donate = JsonUtil.parseObject(stringMessage, UnionDonateMessage.class);
        if (donate != null) {
            eventSink.sendEvent(new UnionDonationMessage(donate));
        }
    }

    private void handleUnionLevelUp(String stringMessage) {
        MsgRoomUnionLevelUp unionLevelUp = JsonUtil.parseObject(stringMessage, MsgRoomUnionLevelUp.class);
        if (unionLevelUp != null) {
            eventSink.sendEvent(new UnionLevelUpMessage(unionLevelUp));
        }
    }

    private void handleUnionUserLevelUp(String stringMessage) {
        MsgRoomUnionUserLevelUp userLevelUp = JsonUtil.parseObject(stringMessage, MsgRoomUnionUserLevelUp.class);
        if (userLevelUp != null) {
            eventSink.sendEvent(new UnionUserLevelUpMessage(userLevelUp));
        }
    }

    private void handleUnionKick(String stringMessage) {
        MsgRoomUnionKick unionKick = JsonUtil.parseObject(stringMessage, MsgRoomUnionKick.class);
        if (unionKick != null) {
            eventSink.sendEvent(new UnionKickMessage(unionKick));
        }
    }

    private void handleUnionBlast(String stringMessage) {
        MsgRoomUnionBlast unionBlast = JsonUtil.parseObject(stringMessage, MsgRoomUnionBlast.class);
        if (unionBlast != null) {
            eventSink.sendEvent(new UnionBlastMessage(unionBlast));
        }
    }

    private void handleUnionDissolve(String stringMessage) {
        MsgRoomUnionDissolve unionDissolve = JsonUtil.parseObject(stringMessage, MsgRoomUnionDissolve.class);
        if (unionDissolve != null) {
            eventSink.sendEvent(new UnionDissolveMessage(unionDissolve));
        }
    }

    private void handleUnionBan(String stringMessage) {
        MsgRoomUnionBan unionBan = JsonUtil.parseObject(stringMessage, MsgRoomUnionBan.class);
        if (unionBan != null) {
            eventSink.sendEvent(new UnionBanMessage(unionBan));
        }
    }

    private void handleUnionUnBan(String stringMessage) {
        MsgRoomUnionUnBan unionUnBan = JsonUtil.parseObject(stringMessage, MsgRoomUnionUnBan.class);
        if (unionUnBan != null) {
            eventSink.sendEvent(new UnionUnbanMessage(unionUnBan));
        }
    }

    private void handleAdminChange(String stringMessage, int msgId) {
        MsgAdminChange change = JsonUtil.parseObject(stringMessage, MsgAdminChange.class);
        if (change != null) {
            change.setCommandId(msgId);
            // 300016 sets the change to admin. Every other id routed here, which in
            // dispatchMessage is only 300017, sets it to not admin.
            if (msgId == 300016) {
                change.setToRoomAdmin(true);
            } else {
                change.setToRoomAdmin(false);
            }
            eventSink.sendEvent(new AdminChangeMessage(change));
        }
    }

    private void handleKick(String stringMessage) {
        MsgKick msgKick = JsonUtil.parseObject(stringMessage, MsgKick.class);
        if (msgKick != null) {
            eventSink.sendEvent(new KickMessage(msgKick));
        }
    }

    private void handleChatMessage(String stringMessage) {
        MsgChatMessage msgChat = JsonUtil.parseObject(stringMessage, MsgChatMessage.class);
        if (msgChat != null) {
            boolean isMessageSelf;
            // The logged-in user id and the message's user id are compared as strings to detect
            // our own message. For our own messages, the current user's badges are updated from
            // the message.
            isMessageSelf = MyApplication.getLoginInfo(1).equals(String.valueOf(msgChat.getUserId()));
            if (isMessageSelf && MyApplication.getCurrentUser() != null) {
                MyApplication.getCurrentUser().setBadges(msgChat.getBadges());
            }
            // Type 9 messages are built with newDiceMsg. Each one sends a CountMessage of exactly
            // 1, whoever sent it.
            if (msgChat.getMessageType() == 9) {
                MsgTotalCoinChange totalCoinChange = new MsgTotalCoinChange();
                totalCoinChange.addCoin = 1;
                eventSink.sendEvent(new CountMessage(totalCoinChange.addCoin));
            }
            if (msgChat.getMessageType() == 9) {
                if (isMessageSelf) {
                    // For our own type-9 message, the dice_loading progress bar is hidden.
                    // View.post runs the change on the UI thread. The bar may be missing from the
                    // layout, hence the null check.
                    final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.dice_loading);
                    if (progressBar != null) {
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                MsgUibean bean = MsgUibean.newDiceMsg(msgChat);
                eventSink.sendEvent(new UiMessage(bean));
            }
            // 自己发的消息只在历史消息中显示
            if (msgChat.historyType || !isMessageSelf) {
                // Type 9 was already shown above, so only other types become a normal UiMessage
                // here. The log line runs for every type that passes the outer check.
                if (msgChat.getMessageType() != 9) {
                    MsgUibean bean = MsgUibean.newNormalMsg(msgChat);
                    eventSink.sendEvent(new UiMessage(bean));
                }
                Logger.d("tag_chat", "---LiveRoomMsgService:updateMsgChat----message:" + msgChat
                        .getMessage());
            }
        }
    }

    private void handleMarquee(String stringMessage) {
        MsgMarquee marquee = JsonUtil.parseObject(stringMessage, MsgMarquee.class);
        if (marquee != null) {
            // The marquee fields are copied from the parsed bean into a MarqueeMessage built with
            // 1 and sent wrapped in a ChatItemMessage.
            final MarqueeMessage marqueeMessage = new MarqueeMessage(1);
            marqueeMessage.giftId = marquee.getGiftId();
            marqueeMessage.number = marquee.getNumber();
            marqueeMessage.nickName = marquee.getNickName();
            marqueeMessage.toNickName = marquee.getToNickName();
            eventSink.sendEvent(new ChatItemMessage(marqueeMessage));
        }
    }

    private void handleDanmaku(String stringMessage) {
        RecDanmakuBean msg = JsonUtil.parseObject(stringMessage, RecDanmakuBean.class);
        DanmakuMessage danmaku = new DanmakuMessage(msg);
        eventSink.sendEvent(danmaku);
    }

    private void handleSendGift(String stringMessage) {
        MsgSendGift giftBean = JsonUtil.parseObject(stringMessage, MsgSendGift.class);
        if (giftBean != null) {
            // Every gift sends both a runway animation message and a chat-list UiMessage.
            final GiftRunwayBean bean = new GiftRunwayBean(giftBean);
            final GiftRunwayMessage msg = new GiftRunwayMessage(bean);
            eventSink.sendEvent(msg);
            MsgUibean msgUibean = MsgUibean.newGiftMsg(giftBean);
            eventSink.sendEvent(new UiMessage(msgUibean));
            // Coins are counted only for gifts to another user whose gtp is 0. userId is a String
            // and is compared with toUserId as text. The amount is gpce times giftNum; for
            // example, 10 × 5 adds 50.
            if (!giftBean.userId.equals(String.valueOf(giftBean.toUserId)) && giftBean.gtp == 0) {
                MsgTotalCoinChange totalCoinChange = new MsgTotalCoinChange();
                totalCoinChange.addCoin = giftBean.gpce * giftBean.giftNum;
                eventSink.sendEvent(new CountMessage(totalCoinChange.addCoin));
            }
        }
    }

    private void handleCoinBag(String message) {
        MsgCoinBag msNew = JsonUtil.parseObject(message, MsgCoinBag.class);
        if (msNew != null) {
            MsgUibean msgUibean = MsgUibean.newLuckyMsg(msNew);
            eventSink.sendEvent(new UiMessage(msgUibean));
        }
    }

    private void handlePermission(String message) {
        MsgApplyPermission msgApplyPermission = JsonUtil.parseObject(message, MsgApplyPermission.class);
        if (msgApplyPermission != null) {
            // Type 1 sends a MicLinkMessage for the operating user. Type 2 sets RoomStore's
            // mic-apply flag to true and type 3 sets it to false, and both send a MicApplyState.
            // Type 4 clears the flag and sends event 2208. Other types do nothing.
            if (msgApplyPermission.type == 1) {
                eventSink.sendEvent(new MicLinkMessage(msgApplyPermission.optUserId, msgApplyPermission.optNickName));
            } else if (msgApplyPermission.type == 2 || msgApplyPermission.type == 3) {
                boolean isAgree = msgApplyPermission.type == 2;
                RoomStore.setMicHasApply(isAgree);
                eventSink.sendEvent(new MicApplyState(isAgree, msgApplyPermission.userId));
            } else if (msgApplyPermission.type == 4) {
                RoomStore.setMicHasApply(false);
                eventSink.sendEvent(ChatEvents.newEvent(2208));
            }
        }
    }

    private void handleInviteStartMic(String message) {
        MsgInviteStartMic msgInviteStartMic = JsonUtil.parseObject(message, MsgInviteStartMic.class);
        // Only type 1 invitations produce a MicTimeMessage. Other types and failed parses are
        // dropped.
        if (msgInviteStartMic != null && msgInviteStartMic.type == 1) {
            eventSink.sendEvent(new MicTimeMessage(msgInviteStartMic.userId, msgInviteStartMic.micOrder));
        }
    }

    private void handleMicroPhoneUser(String message) {
        MsgMicroPhoneUser msgMicroPhoneUser = JsonUtil.parseObject(message, MsgMicroPhoneUser.class);
        if (msgMicroPhoneUser != null) {
            eventSink.sendEvent(new MicUserMessage(msgMicroPhoneUser));
        }
    }

    private void handleEndMic(String message) {
        MsgEndMicBean msgEndMicBean = JsonUtil.parseObject(message, MsgEndMicBean.class);
        if (msgEndMicBean != null) {
            eventSink.sendEvent(new MicEndMessage(msgEndMicBean));
        }
    }

    private void handleUnionBonus(String message) {
        UnionBonusHappenMessage unionBonus = JsonUtil.parseObject(message, UnionBonusHappenMessage.class);
        if (unionBonus != null) {
            PollMessage happenMessage = new PollMessage();
            // The stored count is read from prefs under the login id plus "blast", with a default
            // of 0. The message's retryCount is that count plus the number of pids; for example, 2
            // stored and 3 pids give 5. When pids is null, nothing is sent.
            Integer currentBlast = (Integer) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "blast",
                    Integer.valueOf(0));
            if (unionBonus.pids != null) {
                happenMessage.retryCount = unionBonus.pids.length + currentBlast;
                eventSink.sendEvent(happenMessage);
            }
        }
    }

    /**
     * Run by reconnectTask. After exitRoom has set roomId to null it does nothing, and
     * sendEnterRoom still skips if an enter is pending or already done.
     */
    private void scheduleReconnect() {
        if (!TextUtils.isEmpty(roomId)) {
            sendEnterRoom(roomId);
        }
    }

    /**
     * Sends the exit with a null msgType first, while the callback is still registered. Then it
     * unregisters and drops socketListener, so later pushes and replies no longer reach this
     * helper.
     */
    public void release() {
        exitRoom(null);
        GlobalSocketListener.getInstance().onRemovePeasCallBack(socketListener);
        if (socketListener != null) {
            socketListener = null;
        }
    }

    @Override
    public void onEvent(ChatEvents.Event ev) {
        switch (ev.getCode()) {
            case 2610:
                entered.set(false);
                enterRoom();
                break;
        }
    }

    public SdkCallbackAdapter socketListener = new SdkCallbackAdapter() {
        @Override
        public void onPeaNotify(String data) {
            // A push that cannot be parsed is not dispatched. Instead, its raw data is logged
            // together with the login id.
            BaseMessage msg = MessageBuilder.getInstance().parseMessage(data);
            if (msg != null) {
                dispatchMessage(msg);
            } else {
                EventLogger.logClickWithExtra("socket_connect", "parseBaseMessage null:" + data, MyApplication.getLoginInfo(1));
            }
        }

        @Override
        public void onPeaResponse(int requestId, int resultCode, String content) {
            // Code 55 raises event 2610 for a reply to any request, before the id routing below. A
            // chat reply with 55 additionally raises event 3003.
            if (resultCode == 55) {
                eventSink.sendEvent(ChatEvents.newEvent(2610));
            }

            // An enter reply always clears the pending flag and the timeout. Code 0 sets entered,
            // resets retries, sets RoomStore's enter state and sends event 2611. Code 1 schedules
            // a retry. Codes 6005, 202 and 52 (52 only when not logged in) are forwarded as
            // events. Any other code leaves the helper not entered and with no retry scheduled.
            if (requestId == enterRequestId) {
                enterPending.set(false);
                handler.removeCallbacks(enterTimeoutTask);
                if (resultCode == 0) {
                    entered.set(true);
                    retryCount = 0;
                    RoomStore.setEnterState(true);
                    eventSink.sendEvent(ChatEvents.newEvent(2611));
                    Logger.d("tag_enter_room", "---LiveRoomMsgHelper:enterRoomSuccess----:");
                } else if (resultCode == 6005) {
                    eventSink.sendEvent(ChatEvents.newEvent(2612));
                } else if (resultCode == 1) {
                    scheduleEnterRetry();
                } else if (resultCode == 202) {
                    AudioRoomResponse response = new AudioRoomResponse();
                    response.setCode(resultCode);
                    eventSink.sendEvent(response);
                } else if (resultCode == 52 && !MyApplication.isLoggedIn()) {
                    long time = 0;
                    // The optional "time" field of the reply body is passed on. It stays 0 when
                    // the body does not parse or has no such field.
                    JSONObject object = JsonUtil.parseJSONObject(content);
                    if (object != null && object.containsKey("time")) {
                        time = object.getLong("time");
                    }
                    AudioRoomResponse response = new AudioRoomResponse();
                    response.setCode(resultCode);
                    response.time = time;
                    eventSink.sendEvent(response);
                }
                // Ids are checked in a fixed order (enter, exit, other, chat), and a match returns
                // so one reply is handled only once.
                return;
            }

            if (requestId == exitRequestId) {
                // Any exit reply ends the pending state, but only code 0 clears entered.
                exitPending.set(false);
                if (resultCode == 0) {
                    entered.set(false);
                }
                return;
            }

            if (requestId == otherRequestId) {
                if (resultCode == 5213 || resultCode == 99) {
                    eventSink.sendEvent(ChatEvents.newEvent(5213));
                } else if (resultCode == 0) {
                    eventSink.sendEvent(new MicNoticeMessage(""));
                }
            } else if (requestId == chatRequestId) {
                // Codes 55 and 99 on a chat reply both map to event 3003. Any other chat result
                // sends nothing.
                if (resultCode == 55 || resultCode == 99) {
                    eventSink.sendEvent(ChatEvents.newEvent(3003));
                }
            }
        }

        @Override
        public void onPeaDisconneted(long statusCode, String reason) {
            eventSink.sendEvent(ChatEvents.newEvent(3002));
            // The event is sent first, then the flags are cleared so onPeaConnected can send a new
            // enter request.
            resetState();
        }

        // This re-entry goes through because resetState on disconnect already cleared the pending
        // and entered flags.
        @Override
        public void onPeaConnected() {
            // 重连后重新进入房间
            enterRoom();
        }
    };

    /**
     * Posted by scheduleEnterRetry 3 s after a failed or timed-out enter.
     */
    private Runnable reconnectTask = new Runnable() {

        @Override
        public void run() {
            scheduleReconnect();
        }
    };

    /**
     * Posted by sendEnterRoom with a 30-second delay and removed when the enter reply arrives.
     * Firing means no reply came, so enterPending is cleared before scheduling a retry; otherwise
     * sendEnterRoom would refuse to send.
     */
    private Runnable enterTimeoutTask = new Runnable() {

        @Override
        public void run() {
            enterPending.set(false);
            scheduleEnterRetry();
        }
    };
}
