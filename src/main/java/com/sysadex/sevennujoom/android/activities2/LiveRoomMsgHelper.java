/*
 * Routes room-socket traffic for a live-show screen. socketCallback parses each notification and
 * dispatches it by command id: 300000–399999 and 700002–700004 are turned into typed beans and
 * posted to LiveShow, 200001–299999 drive room UI actions, and 500001–599999 drive link actions.
 * The enter request has a 30 s timeout and up to three delayed retries. Each outgoing request's
 * sequence id is stored in a field so onPeaResponse can match the reply to its kind. A connect
 * triggers an enter, and a disconnect clears the atomic state flags.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.danmaku.DanmakuItem;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.jsonbean.RecDanmakuBean;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgActRecGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgAdminChange;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBadgeMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBlastTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgBox;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgCardTop;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgChatMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgDiamond;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgExit;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFace;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFirstSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgFollow;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgGiftRain;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightHeart;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLightShare;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLink;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLivingPause;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMarquee;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgModifyTopic;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgMute;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkChangeConfig;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgReciveExclusiveGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSendGift;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgSignalHint;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgTemplateAct;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUnionNamed;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.topcard.VitalityCardController;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.event.LinkApplyMessage;
import com.sysadex.sevennujoom.link.event.LinkCancelMessage;
import com.sysadex.sevennujoom.link.event.LinkEndMessage;
import com.sysadex.sevennujoom.link.event.LinkInviteMessage;
import com.sysadex.sevennujoom.link.event.LinkResponseMessage;
import com.sysadex.sevennujoom.link.event.LinkStatusMessage;
import com.sysadex.sevennujoom.link.event.LinkTypeChangeMessage;
import com.sysadex.sevennujoom.link.event.LinkUserEnterMessage;
import com.sysadex.sevennujoom.link.event.LinkUserPauseMessage;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkApply;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkEnd;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkInvite;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkTypeChange;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserEnter;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserPause;
import com.sysadex.socket.GlobalSocketListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements EventListener so the event bus can hand it code 3815 events through onEvent.
 */
public class LiveRoomMsgHelper implements EventListener {

    private static final String TAG = LiveRoomMsgHelper.class.getSimpleName();

    /**
     * Number of retries retryEnterRoom schedules after enter timeouts before it stops, so one
     * original send plus up to three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Set back to 0 only in retryEnterRoom's else branch, once the limit is reached; a successful
     * enter does not clear it.
     */
    private int retryCount = 0;

    /**
     * True from sendEnterRoom until a reply, the timeout, reenterRoom, a room change or resetState
     * clears it; sendEnterRoom refuses to send while it is set.
     */
    private AtomicBoolean enterPending = new AtomicBoolean(false);

    /**
     * Set true only by an enter reply with code 0. It is cleared on a room change, reenterRoom, a
     * failed keep-alive reply or resetState, and callers read it through getEnterSuccess.
     */
    private AtomicBoolean enterSuccess = new AtomicBoolean(false);

    /**
     * Keeps at most one sendKeepAlive request outstanding; only the matching reply or resetState
     * clears it.
     */
    private AtomicBoolean keepAlivePending = new AtomicBoolean(false);

    /**
     * Nulled by release; most UI calls below check it first.
     */
    private LiveShow liveShow;

    /**
     * Schedules the enter timeout and retry tasks and posts toasts.
     */
    private Handler handler;

    private EventSender eventBus;

    /**
     * Stored by isSameRoom. enterRoomRetry, onPeaConnected and the code-55 keep-alive replies
     * resend using this value.
     */
    private int roomId;

    private int roomFlag;

    /**
     * Each of these four holds the sequence id of the latest request of its kind, all drawn from
     * the one shared MessageBuilder counter, so onPeaResponse can tell which request a reply
     * belongs to.
     */
    private int enterSequence = 0;

    private int keepAliveSequence = 0;

    private int hostKeepAliveSequence = 0;

    private int hostLinkKeepAliveSequence = 0;

    private final int stateIdle = 0;

    private final int stateActive = 1;

    public LiveRoomMsgHelper(LiveShow liveShow, Handler handler, EventSender eventBus) {
        this.liveShow = liveShow;
        this.handler = handler;
        this.eventBus = eventBus;
    }

    /**
     * Clears the pending flag and cancels the timeout first, so a reply that arrives before 30 s
     * never leads to a retry. Any code other than 0, 1 or 202 leaves enterSuccess as it was and
     * schedules nothing.
     */
    private void onEnterResult(int enterResult) {
        enterPending.set(false);
        handler.removeCallbacks(enterTimeoutTask);
        switch (enterResult) {
            case 0:
                Logger.d("tag_enter_room", "---LiveRoomMsgHelper:enterRoomSuccess----:");
                enterSuccess.set(true);
                if (liveShow != null) {
                    // Messages LiveShow queued while the enter was in flight are released only
                    // once the server confirms the enter.
                    liveShow.flushPendingMessages();
                }

                break;
            case 1:
                // The toast is posted to the handler even when liveShow is null, while finish runs
                // directly on the calling thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastHelper.showToastResource(R.string.system_issue);
                    }
                });
                if (liveShow != null) {
                    liveShow.finish();
                }

                break;
            case 202:
                // 房间不存在
                if (liveShow != null) {
                    // Unlike code 1, both the toast and finish are skipped when liveShow is null.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToastResource(R.string.room_no_exist);
                        }
                    });
                    liveShow.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * isSameRoom runs first on every call, so a new room id is stored and its flags reset before
     * the check. Example: same room with a request pending, so false || false, and nothing is
     * sent. Same room with nothing pending, so sendEnterRoom runs. For a different room isSameRoom
     * has just cleared the flags, so the send always goes ahead.
     */
    public void enterRoom(int roomId, int roomFlag) {
        if (!isSameRoom(roomId, roomFlag) || !enterPending.get()) {
            sendEnterRoom(roomId, roomFlag);
        }

    }

    /**
     * Compares only roomId: a new roomFlag for the same id is not stored.
     */
    private boolean isSameRoom(int roomId, int roomFlag) {
        boolean sameRoom = false;
        if (this.roomId != roomId) {
            enterPending.set(false);
            enterSuccess.set(false);
            this.roomId = roomId;
            this.roomFlag = roomFlag;
        } else {
            sameRoom = true;
        }
        return sameRoom;
    }

    /**
     * Reads roomId and roomFlag when it runs, so a retry targets whatever room is stored at that
     * moment.
     */
    private Runnable enterRoomRetry = new Runnable() {

        @Override
        public void run() {
            sendEnterRoom(roomId, roomFlag);
        }
    };

    /**
     * Does nothing for roomId 0 or while an enter is pending. The old timeout is removed before
     * the new one is posted, so only one is ever queued.
     */
    private void sendEnterRoom(int roomId, int roomFlag) {

        if (roomId != 0 && !enterPending.get()) {
            handler.removeCallbacks(enterTimeoutTask);
            // 1000 * 30 = 30000 ms before enterTimeoutTask fires without a reply.
            handler.postDelayed(enterTimeoutTask, 1000 * 30);
            enterPending.set(true);
            enterSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);

            String msg = MessageBuilder.getInstance().buildChatRoomMessage(roomId, roomFlag);
            GlobalSocketListener.getInstance().sendLogicMsg(enterSequence, msg);
        }

    }

    /**
     * Clearing both flags lets sendEnterRoom through even if a request is outstanding. The new
     * sequence id overwrites enterSequence, so a late reply to the old request no longer matches.
     * The roomId argument is used for this send but not stored in the field.
     */
    public void reenterRoom(int roomId) {
        enterPending.set(false);
        enterSuccess.set(false);
        sendEnterRoom(roomId, 0);
    }

    /**
     * Clearing the pending flag first is what lets the retry's sendEnterRoom pass its guard.
     */
    private Runnable enterTimeoutTask = new Runnable() {

        @Override
        public void run() {
            enterPending.set(false);

            retryEnterRoom();
        }
    };

    /**
     * Trace: the first three timeouts raise retryCount 0→1→2→3, and each posts enterRoomRetry 3000
     * ms later. The fourth timeout finds 3, removes any queued retry and resets the count to 0, so
     * nothing more is sent until something else calls sendEnterRoom.
     */
    private void retryEnterRoom() {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            handler.postDelayed(enterRoomRetry, 1000 * 3);
        } else {
            handler.removeCallbacks(enterRoomRetry);
            retryCount = 0;
        }
    }

    /**
     * A keep-alive whose reply never arrives keeps the flag set, blocking further keep-alives
     * until resetState runs. A non-zero reply clears enterSuccess.
     */
    public void sendKeepAlive(int roomId) {
        if (!keepAlivePending.get()) {
            keepAlivePending.set(true);
            keepAliveSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String msg = MessageBuilder.getInstance().buildRoomOpenMessage(roomId);
            GlobalSocketListener.getInstance().sendLogicMsg(keepAliveSequence, msg);
        }
    }

    /**
     * Has no pending guard, so a second call before the reply overwrites the sequence and only the
     * newer reply is recognised. A reply code of 55 makes onPeaResponse send the enter again.
     */
    public void sendHostKeepAlive(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            // 每次发送一个新的序列号
            hostKeepAliveSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String msg = MessageBuilder.getInstance().buildRoomQuery(roomId);
            GlobalSocketListener.getInstance().sendLogicMsg(hostKeepAliveSequence, msg);
        }

    }

    /**
     * Same pattern as sendHostKeepAlive, with its own sequence field; onLinkAliveEvent calls it,
     * and a reply code of 55 also re-enters the room.
     */
    public void sendHostLinkKeepAlive(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            hostLinkKeepAliveSequence = MessageBuilder.getInstance().retryCount.getAndAdd(1);
            String msg = MessageBuilder.getInstance().buildModeOneMessage(roomId);
            if (DebugLog.enabled) {
                DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", "send link alive sequenceHostLinkKeepAlive,msg:" + hostLinkKeepAliveSequence + "," + msg);
            }
            GlobalSocketListener.getInstance().sendLogicMsg(hostLinkKeepAliveSequence, msg);
        }

    }

    /**
     * Parses the payload into the bean class for this command id and stamps the id on it. Any id
     * without a case returns the input message unchanged. Several cases also send bus events or
     * call LiveShow directly. The link cases 300081–300086 return null when parsing yields null,
     * and onPeaNotify passes that null on to postMessage.
     */
    private BaseMessage convertMessage(BaseMessage baseMsg) {
        BaseMessage message = baseMsg;
        int cmdId = baseMsg.getCommandId();
        String cmdMsg = baseMsg.getInformation().toString();
        switch (cmdId) {
            case 300000:
                /** 进入房间 */
                if (DebugLog.enabled) {
                    String msg = "----cmdId:" + cmdId + "-------cmdMsg:" + cmdMsg;
                    DebugLog.getInstance().log(TAG, "LIFE_CYCLE", msg);
                }

                RoomUser user = JsonUtil.fromJson(cmdMsg, RoomUser.class);
                message = user;
                // The self-enter reply is stored as 300001 (300000 + 1), the same id as another
                // user's enter notice, so downstream code handles both under one id and tells them
                // apart by isSelf.
                user.setCommandId(cmdId + 1);
                user.setSelf(true);
                user.online = true;
                break;
            case 300001:
                /** 进入房间通知 */
                user = JsonUtil.fromJson(cmdMsg, RoomUser.class);
                message = user;
                user.setCommandId(cmdId);
                user.setSelf(false);
                user.online = true;

                // Event 3816 goes out only while connected and the room is not ended, and only
                // when the entering user is the current host. The host id is turned into a string
                // to compare with the bean's user id.
                if (liveShow.isConnected && liveShow.roomManager != null
                        && !liveShow.roomManager.ended
                        && String.valueOf(liveShow.roomManager.getCurrentHost().getUserId())
                        .equals(user.getUserId())) {
                    if (DebugLog.enabled) {
                        String msg = "---主播进房间-cmdId:" + cmdId + "-------cmdMsg:" + cmdMsg;
                        DebugLog.getInstance().log(TAG, "LIFE_CYCLE", msg);
                    }
                    eventBus.sendEvent(new Event(3816));
                }
                break;
            case 300002:
                /** 退出房间通知 */
                MsgExit exitMessage = JsonUtil.fromJson(cmdMsg, MsgExit.class);
                message = exitMessage;
                // Logs only when the exiting user is the logged-in user or the host; the user id
                // equal to the room id marks the host.
                if (MyApplication.getLoginInfo(1).equals(String.valueOf(exitMessage.getUserId()))
                        || exitMessage.getUserId() == exitMessage.getRoomId()) {
                    if (DebugLog.enabled) {
                        String msg = "----cmdId:" + cmdId + "-------cmdMsg:" + cmdMsg;
                        DebugLog.getInstance().log(TAG, "LIFE_CYCLE", msg);
                    }
                }
                exitMessage.setCommandId(cmdId);
                // Every exit except the host's also cancels any link with that user.
                if (exitMessage.getUserId() != exitMessage.getRoomId()) {
                    eventBus.sendEvent(new LinkCancelMessage(exitMessage.getUserId()));
                }

                break;
            case 300003:
            case 300004:
            case 300005:
                /** 视频直播 */
                MsgVideo video = JsonUtil.fromJson(cmdMsg, MsgVideo.class);
                message = video;
                if (DebugLog.enabled) {
                    String msg = "" + cmdId + ":" + cmdMsg;
                    DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                }
                video.setCommandId(cmdId);
                // Stop type is 0, 1 or 2 for 300003, 300004 and 300005. Only 300003 updates the
                // host-room link state, and only while the room is not ended. The other two send
                // event 3816.
                if (cmdId == 300003) {
                    video.setStopType(0);
                    if (liveShow.roomManager != null && !liveShow.roomManager.ended) {
                        liveShow.setHostRoom(video.isLink());
                    }
                } else if (cmdId == 300004) {
                    video.setStopType(1);
                    eventBus.sendEvent(new Event(3816));
                } else {
                    video.setStopType(2);
                    eventBus.sendEvent(new Event(3816));
                }
                break;
            case 300006:
            case 300007:
                /** 聊天 */
                MsgChatMessage chatMessage = JsonUtil.fromJson(cmdMsg, MsgChatMessage.class);

                message = chatMessage;
                chatMessage.setCommandId(cmdId);
                Logger.d("tag_chat", "---LiveRoomMsgService:updateMsgChat----message:" + chatMessage.getMessage());

                break;
            case 300008:
            case 300057:
                /** 赠送礼物 */
                MsgSendGift sendGift = JsonUtil.fromJson(cmdMsg, MsgSendGift.class);
                message = sendGift;
                sendGift.setCommandId(cmdId);
                break;
            case 300009:
                MsgDiamond diamond = JsonUtil.fromJson(cmdMsg, MsgDiamond.class);
                message = diamond;
                diamond.setCommandId(cmdId);
                break;
            case 300010:
            case 300012:
                /** 禁言、取消禁言 */
                MsgMute mute = JsonUtil.fromJson(cmdMsg, MsgMute.class);
                message = mute;
                mute.setCommandId(cmdId);
                break;
            case 300014:
            case 300015:
                /** 踢人、取消踢人 */
                MsgKick kick = JsonUtil.fromJson(cmdMsg, MsgKick.class);
                message = kick;
                kick.setCommandId(cmdId);
                break;
            case 300016:
            case 300017:
                /** 添加、取消管理员 */
                MsgAdminChange adminChange = JsonUtil.fromJson(cmdMsg, MsgAdminChange.class);
                message = adminChange;
                adminChange.setCommandId(cmdId);
                // Only 300016 grants admin; 300017 revokes it.
                if (cmdId == 300016) {
                    adminChange.setToRoomAdmin(true);
                } else {
                    adminChange.setToRoomAdmin(false);
                }
                break;
            case 300018:
                MsgLightShare lightShare = JsonUtil.fromJson(cmdMsg, MsgLightShare.class);
                message = lightShare;
                lightShare.setCommandId(cmdId);
                break;
            case 300019:
                /** 修改房间话题 */
                MsgModifyTopic modifyTopic = JsonUtil.fromJson(cmdMsg, MsgModifyTopic.class);
                message = modifyTopic;
                modifyTopic.setCommandId(cmdId);
                break;
            case 300022:
            case 300023:
                /** 暂停添加、取消 */
                MsgLivingPause livingPause = JsonUtil.fromJson(cmdMsg, MsgLivingPause.class);
                message = livingPause;
                livingPause.setCommandId(cmdId);
                // 300022 gives state 0 and 300023 gives state 1.
                if (cmdId == 300022) {
                    livingPause.setState(0);
                } else {
                    livingPause.setState(1);
                }
                break;
            case 300024:
            case 300025:
                /** 关注、取消 */
                MsgFollow follow = JsonUtil.fromJson(cmdMsg, MsgFollow.class);
                message = follow;
                follow.setCommandId(cmdId);
                // 300024 gives state 0 and 300025 gives state 1.
                if (cmdId == 300024) {
                    follow.setState(0);
                } else {
                    follow.setState(1);
                }
                break;
            case 300026:
                /** 信号提示消息 */
                MsgSignalHint signalHint = JsonUtil.fromJson(cmdMsg, MsgSignalHint.class);
                message = signalHint;
                signalHint.setCommandId(cmdId);
                break;
            case 300027:
                MsgLightHeart lightHeart = JsonUtil.fromJson(cmdMsg, MsgLightHeart.class);
                message = lightHeart;
                lightHeart.setCommandId(cmdId);
                break;
            case 300028:
            case 300058:
            case 300059:
                /** 首次赠送礼物 */
                MsgFirstSendGift firstSendGift = JsonUtil.fromJson(cmdMsg, MsgFirstSendGift.class);
                message = firstSendGift;
                firstSendGift.setCommandId(cmdId);
                break;
            case 300038:
            case 300039:
            case 300040:
                MsgFace face = JsonUtil.fromJson(cmdMsg, MsgFace.class);
                message = face;
                face.setCommandId(cmdId);
                break;
            case 300041:
                MsgMarquee marquee = JsonUtil.fromJson(cmdMsg, MsgMarquee.class);
                message = marquee;

                marquee.setCommandId(cmdId);
                break;
            case 300042:
                MsgActRecGift actGift = JsonUtil.fromJson(cmdMsg, MsgActRecGift.class);
                message = actGift;
                actGift.setCommandId(cmdId);
                break;
            case 300043:
            case 300044:
                MsgGiftRain giftRain = JsonUtil.fromJson(cmdMsg, MsgGiftRain.class);
                message = giftRain;
                // 300043 gives activity type 1 and 300044 gives type 2.
                if (cmdId == 300043) {
                    giftRain.setActivityType(1);
                } else {
                    giftRain.setActivityType(2);
                }
                giftRain.setCommandId(cmdId);

                break;
            case 300045:
                /** 通用模版活动 */
                MsgTemplateAct templateAct = JsonUtil.fromJson(cmdMsg, MsgTemplateAct.class);
                message = templateAct;
                templateAct.setCommandId(cmdId);

                break;
            case 300046:
                /** 宝箱 */
                MsgBox box = JsonUtil.fromJson(cmdMsg, MsgBox.class);
                message = box;
                box.setCommandId(cmdId);
                break;
            case 300056:
                MsgRoomTask msgPopUpTask = JsonUtil.fromJson(cmdMsg, MsgRoomTask.class);
                message = msgPopUpTask;
                msgPopUpTask.setCommandId(cmdId);
                break;
            case 300062:
                /** 主播连麦 */
                if (DebugLog.enabled) {
                    String msg = "" + cmdId + ":" + cmdMsg;
                    DebugLog.getInstance().log(TAG, "VIDEO_LINK", msg);
                }
                MsgLink msgLinkDisconnect = JsonUtil.fromJson(cmdMsg, MsgLink.class);
                message = msgLinkDisconnect;
                msgLinkDisconnect.setCommandId(cmdId);
                break;

            case 300080:
                // No bean is built here, so the original message is returned and still posted
                // after the position refresh.
                if (liveShow != null) {
                    liveShow.refreshPosition();
                }
                break;

            // Each link case below follows one order: parse, return null if parsing failed, stamp
            // the id, log, then send the matching link event on the bus.
            case 300081:
                MsgLinkApply msgApply = JsonUtil.fromJson(cmdMsg, MsgLinkApply.class);
                message = msgApply;
                if (message == null) {
                    return null;
                }
                msgApply.setCommandId(cmdId);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                eventBus.sendEvent(new LinkApplyMessage(msgApply));
                break;
            case 300082:
                MsgLinkResponse msgResponse = JsonUtil.fromJson(cmdMsg, MsgLinkResponse.class);
                message = msgResponse;
                if (message == null) {
                    return null;
                }
                msgResponse.setCommandId(cmdId);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                eventBus.sendEvent(new LinkResponseMessage(msgResponse));
                break;
            case 300083:
                MsgLinkEnd msgLinkEnd = JsonUtil.fromJson(cmdMsg, MsgLinkEnd.class);
                message = msgLinkEnd;
                if (message == null) {
                    return null;
                }
                msgLinkEnd.setCommandId(cmdId);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                eventBus.sendEvent(new LinkEndMessage(msgLinkEnd));
                break;

            case 300085:

                // The danmaku is shown directly. message is never reassigned here, so the original
                // BaseMessage is returned and posted as well.
                RecDanmakuBean bean = JsonUtil.fromJson(cmdMsg, RecDanmakuBean.class);
                bean.setCommandId(cmdId);
                if (liveShow != null) {
                    liveShow.showDanmaku(DanmakuItem.fromRecBean(liveShow, bean));
                }
                break;
            case 300084:
                MsgLinkTypeChange msgTypeChange = JsonUtil.fromJson(cmdMsg, MsgLinkTypeChange.class);
                message = msgTypeChange;
                if (message == null) {
                    return null;
                }
                msgTypeChange.setCommandId(cmdId);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                eventBus.sendEvent(new LinkTypeChangeMessage(msgTypeChange));
                break;
            case 300086:
                MsgLinkUserPause msgUserPause = JsonUtil.fromJson(cmdMsg, MsgLinkUserPause.class);
                message = msgUserPause;
                if (message == null) {
                    return null;
                }
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                // Sends the pause event without stamping a command id on the bean.
                eventBus.sendEvent(new LinkUserPauseMessage(msgUserPause));
                break;
            case 700002:
                // pk规则变更
                MsgPkChangeConfig msgPkChangeConfig = JsonUtil.fromJson(cmdMsg, MsgPkChangeConfig.class);
                message = msgPkChangeConfig;
                msgPkChangeConfig.setCommandId(cmdId);
                break;
            case 700003:
                // 专属礼物
                MsgReciveExclusiveGift msgReciveExclusiveGift = JsonUtil.fromJson(cmdMsg, MsgReciveExclusiveGift.class);
                message = msgReciveExclusiveGift;
                msgReciveExclusiveGift.setCommandId(cmdId);
                break;
            case 700004:
                MsgBlastTemplateAct msgBlastTemplateAct = JsonUtil.fromJson(cmdMsg, MsgBlastTemplateAct.class);
                message = msgBlastTemplateAct;
                msgBlastTemplateAct.setCommandId(cmdId);

            default:
                break;
        }

        return message;
    }

    /**
     * Handles ids 200001–299999 by acting on LiveShow directly; nothing is posted to its message
     * queue.
     */
    private void handleRoomMessage(BaseMessage message) {
        int cmdId = message.getCommandId();
        String cmdMsg = message.getInformation().toString();

        switch (cmdId) {

            case 200001:
                Host host = JsonUtil.fromJson(cmdMsg, Host.class);
                // Only hosts with status 0 are passed on, with their state set to 1 first.
                if (host != null && host.getStatus() == 0) {
                    host.setState(1);
                    if (liveShow != null) {
                        liveShow.postHostUpdate(host);
                    }

                }
                break;
            case 200002:
            case 200004:
                /** 打开用户信息卡片 */
                host = JsonUtil.fromJson(cmdMsg, Host.class);
                if (host != null && liveShow != null) {
                    liveShow.openUserCardById(host.getUserId());
                }
                break;
            case 200007:
                MsgCardTop cardTop = JsonUtil.fromJson(cmdMsg, MsgCardTop.class);
                cardTop.setCommandId(cmdId);
                // The static visibility flag is set even when liveShow is null and the card is not
                // shown.
                VitalityCardController.sVisible = true;
                if (liveShow != null) {
                    liveShow.onCardTop(cardTop);
                }
                break;
            case 200011:
                MsgUnionNamed unionNamed = JsonUtil.fromJson(cmdMsg, MsgUnionNamed.class);
                unionNamed.setCommandId(cmdId);
                if (liveShow != null) {
                    liveShow.onUnionNamed(unionNamed);
                }
                break;
            case 200012:
                MsgBadgeMarquee badgeMarquee = JsonUtil.fromJson(cmdMsg, MsgBadgeMarquee.class);
                badgeMarquee.setCommandId(cmdId);
                if (liveShow != null) {
                    liveShow.showBadgeMarquee(badgeMarquee);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Handles ids 500001–599999; 500015 and 500016 become bus events, and the others call
     * LiveShow.
     */
    private void handleLinkMessage(BaseMessage message) {

        int cmdId = message.getCommandId();
        String cmdMsg = message.getInformation().toString();
        switch (cmdId) {
            case 500002:
                if (liveShow != null) {
                    liveShow.onUserLogout();
                }
                break;
            case 500015:
                MsgLinkUserEnter msgLinkUser = JsonUtil.fromJson(cmdMsg, MsgLinkUserEnter.class);
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                eventBus.sendEvent(new LinkUserEnterMessage(msgLinkUser));
                break;

            case 500016:
                if (DebugLog.enabled) {
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", cmdId + ":" + cmdMsg);
                }
                MsgLinkInvite msgLinkInvite = JsonUtil.fromJson(cmdMsg, MsgLinkInvite.class);
                eventBus.sendEvent(new LinkInviteMessage(msgLinkInvite));
                break;

            case 500017:
                //连麦无响应
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // liveShow is read when the task runs, so a release before then skips the
                        // toast.
                        LiveShow show = liveShow;
                        if (show != null) {
                            ToastHelper.showSingleToast(show.getString(R.string.link_user_no_responce));
                        }
                    }
                });
                break;
            default:
                break;

        }

    }


    /**
     * Drops both references. Queued timeout and retry tasks are not removed here.
     */
    public void release() {
        if (socketCallback != null) {
            socketCallback = null;
        }
        if (liveShow != null) {
            liveShow = null;
        }
    }

    /**
     * The socket layer's entry point for notifications, replies and connection changes.
     */
    public SdkCallbackAdapter socketCallback = new SdkCallbackAdapter() {

        @Override
        public void onPeaNotify(String msg) {
            // Every notification is logged at error level before parsing.
            Log.e(TAG, msg);
            BaseMessage baseMessage = MessageBuilder.getInstance().parseMessage(msg);
            if (baseMessage != null) {
                // Examples: 300006 and 700003 are converted and posted, 200002 goes to
                // handleRoomMessage and 500016 to handleLinkMessage. Ids such as 200000, 400000,
                // 600000 or 700001 match no branch and are dropped.
                if ((baseMessage.getCommandId() >= 300000 && baseMessage.getCommandId() < 400000) ||
                        (baseMessage.getCommandId() >= 700002 && baseMessage.getCommandId() <= 700004)) {
                    if (liveShow != null) {
                        liveShow.postMessage(convertMessage(baseMessage));
                    }
                } else if (baseMessage.getCommandId() < 300000
                        && baseMessage.getCommandId() > 200000) {
                    handleRoomMessage(baseMessage);
                } else if (baseMessage.getCommandId() < 600000
                        && baseMessage.getCommandId() > 500000) {
                    handleLinkMessage(baseMessage);
                }
            } else {
                // A notification that fails to parse is recorded as an analytics event along with
                // the logged-in user value.
                EventLogger.logClickWithExtra("socket_connect", "parseBaseMessage null:" + msg, MyApplication.getLoginInfo(1));
            }
        }

        @Override
        public void onPeaResponse(int seqId, int resultCode, String content) {
            // The sequence fields are checked in this fixed order, so a seqId equal to more than
            // one of them goes to the first match.
            if (seqId == enterSequence) {
                onEnterResult(resultCode);
            } else if (seqId == keepAliveSequence) {
                keepAlivePending.set(false);
                if (resultCode != 0) {
                    enterSuccess.set(false);
                }
            } else if (seqId == hostKeepAliveSequence) {
                /** 主播保活*/
                if (DebugLog.enabled) {
                    String msg = "----sequenceHostKeepAlive-------code:" + resultCode;
                    DebugLog.getInstance().log(TAG, "LIVE_HOST", msg);
                }
                // Code 55 re-sends the enter for the stored room with flag 0; sendEnterRoom's
                // pending guard still applies.
                if (resultCode == 55) {
                    sendEnterRoom(roomId, 0);
                }
            } else if (seqId == hostLinkKeepAliveSequence) {
                /** 连麦保活*/
                if (DebugLog.enabled) {
                    String msg = "rec link alive sequence,code:" + seqId + "," + resultCode;
                    DebugLog.getInstance().log(TAG, "HOST_AUDIENCE_LINK", msg);
                }
                if (resultCode == 55) {
                    sendEnterRoom(roomId, 0);
                }
            }

        }

        @Override
        public void onPeaDisconneted(long statusCode, String reason) {
            // Clearing the flags means the enter sent on reconnect is not blocked by a request
            // lost with the old connection.
            resetState();
        }

        @Override
        public void onPeaConnected() {
            // Skipped by sendEnterRoom while roomId is still 0.
            sendEnterRoom(roomId, 0);
        }
    };

    /**
     * Clears only the three flags: sequence ids, retryCount and queued timeout or retry tasks stay
     * as they are.
     */
    public void resetState() {
        enterPending.set(false);
        enterSuccess.set(false);
        keepAlivePending.set(false);
    }

    /**
     * Returns the live AtomicBoolean, so holders see later changes and can also set it.
     */
    public AtomicBoolean getEnterSuccess() {
        return enterSuccess;
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getCode()) {
            case 3815:
                // Code 3815 events are cast to LinkStatusMessage; any other code is ignored.
                onLinkAliveEvent((LinkStatusMessage) event);
                break;
            default:
                break;
        }
    }

    private void onLinkAliveEvent(LinkStatusMessage msg) {
        // The event's status, passed through String.valueOf, is used as the roomId argument, so it
        // must be non-empty for a keep-alive to be sent.
        sendHostLinkKeepAlive(String.valueOf(msg.status));
    }

}
