/*
 * Receives server push notifications from the socket layer, turns each one into a typed message
 * object and forwards it to a single Android Handler. The shared `socketListener` callback hands
 * each raw text to `MessageBuilder.parseMessage`, then to `dispatchMessage`. `dispatchMessage`
 * picks a bean class by command id and may update the cached current user, preferences or local
 * broadcasts along the way. `setHandler` must have been called before any forwarded command
 * arrives. Heartbeats from `sendLogicMessage` record their sequence id, so `onPeaResponse` can
 * match the reply to the latest send.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Handler;
import android.os.Message;

import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.callback.SdkCallbackAdapter;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.message.BaseMessage;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgHostTask;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLogout;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgPkStatus;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUgcStartLive;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserBag;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserHeadgearExpired;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserNotice;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.PrefsUtil;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.union.union.message.BaseUnionMessage;
import com.sysadex.sevennujoom.union.union.message.UnionAddMessage;
import com.sysadex.sevennujoom.union.union.message.UnionApplyMessage;
import com.sysadex.sevennujoom.union.union.message.UnionBonusChangeMessage;
import com.sysadex.sevennujoom.union.union.message.UnionBonusHappenMessage;
import com.sysadex.sevennujoom.union.union.message.UnionExitMessage;
import com.sysadex.sevennujoom.union.union.message.UnionJobChangeMessage;
import com.sysadex.sevennujoom.union.union.message.UnionKickedMessage;
import com.sysadex.sevennujoom.union.union.message.UnionStatusMessage;
import com.sysadex.sevennujoom.union.union.message.UnionTaskMessage;
import com.sysadex.sevennujoom.union.union.message.UnionUpgradeMessage;
import com.sysadex.sevennujoom.union.union.message.UnionUserUpgradeMessage;
import com.sysadex.socket.GlobalSocketListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class MessageDispatcher {
    /**
     * Log tag used when a mail message is parsed.
     */
    private static final String TAG = MessageDispatcher.class.getSimpleName();
    /**
     * Guards creation of the singleton inside `getInstance`.
     */
    private static final Object LOCK = new Object();

    private static MessageDispatcher instance = null;
    /**
     * Receives forwarded messages: `what` is the command id and `obj` is the parsed bean, or the
     * raw `BaseMessage` when a case keeps it.
     */
    private Handler handler;

    /**
     * Sequence id of the most recent heartbeat; `onPeaResponse` compares replies against it.
     */
    private int sendSeq = 0;

    /**
     * Cleared by a successful reply to the latest heartbeat or by a disconnect.
     */
    private AtomicBoolean waitingReply = new AtomicBoolean(false);

    private MessageDispatcher() {

    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static MessageDispatcher getInstance() {
        if(instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Treated as logged in once the socket listener reports a bound login key.
     */
    public boolean isLoggedIn() {
        return GlobalSocketListener.getInstance().getHasBindLoginKey();
    }

    /**
     * `getAndAdd(1)` returns the counter before advancing it, so successive calls use successive
     * ids, e.g. 5 then 6. Storing it in `sendSeq` lets the reply be matched.
     */
    public void sendLogicMessage() {
        sendSeq = MessageBuilder.getInstance().retryCount.getAndAdd(1);

        String msg = MessageBuilder.getInstance().buildHeartbeat();
        GlobalSocketListener.getInstance().sendLogicMsg(sendSeq, msg);
    }

    public void clearPending() {
        this.waitingReply.set(false);
    }

    /**
     * A case that ends in `break` forwards `obj` to the handler; a case that ends in `return` is
     * handled here and not forwarded. Cases that never replace `obj` forward the raw
     * `BaseMessage`.
     */
    private void dispatchMessage(BaseMessage message) {
        int commandId = message.getCommandId();

        Object obj = message;
        // The information payload as JSON text, which each case parses into its own bean class.
        String info = message.getInformation().toString();
        switch (commandId) {
            case 500002: {
                MsgLogout logout = JsonUtil.fromJson(info, MsgLogout.class);
                logout.setCommandId(commandId);

                obj = logout;
                Logger.d("tag_login", "---UserMsgService:updateMsgLogout----");
                break;
            }

            // Both ids share one bean class; `setCommandId` keeps which of the two arrived.
            case 500004:
            case 500007: {
                MsgUserNotice notice = JsonUtil.fromJson(info, MsgUserNotice.class);
                notice.setCommandId(commandId);

                obj = notice;
                break;
            }

            case 600001: {
                MailMessageBean msg = JsonUtil.fromJson(info, MailMessageBean.class);
                // If the payload does not parse, the notification is dropped and the handler sees
                // nothing.
                if (msg != null) {
                    Logger.log(TAG, "---------------message:" + msg.toString());
                    msg.setCommandId(commandId);
                    obj = msg;
                    break;
                }
                return;
            }
            case 600005: {
                MailMessageBean msg = JsonUtil.fromJson(info, MailMessageBean.class);

                if (msg != null) {
                    Logger.log(TAG, "---------------message:" + msg.toString());
                    msg.setCommandId(commandId);
                    obj = msg;
                    break;
                }
                return;
            }

            case 500009: {
                MsgHostTask msg = JsonUtil.fromJson(info, MsgHostTask.class);
                msg.setCommandId(commandId);
                obj = msg;
                break;
            }

            case 500011: {
                MsgUserBag msg = JsonUtil.fromJson(info, MsgUserBag.class);
                msg.setCommandId(commandId);
                obj = msg;
                break;
            }
            case 500013: {
                MsgUgcStartLive msg = JsonUtil.fromJson(info, MsgUgcStartLive.class);
                msg.setCommandId(commandId);
                obj = msg;
                break;
            }
            // Sets a preference flag and sends a local broadcast only; not forwarded.
            case 500014:
                ConfigPrefs.putGuideBooleanDirect("action_user_receive_customer", true);
                ActionBroadcaster.sendLocalBroadcast("action_user_receive_customer");
                return;
            // Marks the cached user's first recharge as done when that info exists, broadcasts,
            // then forwards the raw message.
            case 600007: {
                if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().firstRechargeInfo != null) {
                    MyApplication.getCurrentUser().firstRechargeInfo.firstCharge = 1;
                }
                ActionBroadcaster.sendLocalBroadcast("action_complete_first_recharge_task");
                break;
            }

            case 500077: {
                MsgUserHeadgearExpired msg = JsonUtil.fromJson(info, MsgUserHeadgearExpired.class);
                // The worn headgear is cleared to id 0 only if its id matches the expired one and
                // the message's user id, as text, equals login info 1. For example, user id 123
                // becomes "123" for the comparison.
                if (MyApplication.getCurrentUser() != null
                        && MyApplication.getCurrentUser().headGear != null
                        && msg != null
                        && MyApplication.getCurrentUser().headGear.getId() == msg.getHeadgearId()
                        && String.valueOf(msg.getUserId()).equals(MyApplication.getLoginInfo(1))) {
                    MyApplication.getCurrentUser().headGear.setId(0);
                }
                break;
            }

            case 700001: {
                MsgPkStatus msg = JsonUtil.fromJson(info, MsgPkStatus.class);
                if (msg != null) {
                    msg.setCommandId(700001);
                    obj = msg;
                    break;
                }
                return;
            }
            // `updateUnionInfo` runs before forwarding, so the handler sees the union state
            // already applied.
            case 800001: {
                UnionStatusMessage msg = JsonUtil.fromJson(info, UnionStatusMessage.class);
                msg.setCommandId(800001);
                msg.updateUnionInfo();
                obj = msg;
                break;
            }

            // Drops the cached user's family info and forwards the raw message.
            case 800002: {
                BaseUnionMessage msg = JsonUtil.fromJson(info, BaseUnionMessage.class);
                if (MyApplication.getCurrentUser() != null) {
                    MyApplication.getCurrentUser().familyInfo = null;
                }
                break;
            }

            case 800003: {
                UnionBonusChangeMessage msg = JsonUtil.fromJson(info, UnionBonusChangeMessage.class);
                break;
            }

            case 800004:
            case 800015: {
                UnionApplyMessage msg = JsonUtil.fromJson(info, UnionApplyMessage.class);
                break;
            }

            // Broadcasts the quit action and clears the cached family info before forwarding the
            // parsed message.
            case 800005: {
                UnionKickedMessage msg = JsonUtil.fromJson(info, UnionKickedMessage.class);
                msg.setCommandId(800005);
                ActionBroadcaster.sendLocalBroadcast("action_user_quit_union");
                if (MyApplication.getCurrentUser() != null) {
                    MyApplication.getCurrentUser().familyInfo = null;
                }
                obj = msg;
                break;
            }

            // Same bean as 800007; the command id set on it tells the two apart.
            case 800006: {
                UnionJobChangeMessage msg = JsonUtil.fromJson(info, UnionJobChangeMessage.class);
                msg.setCommandId(800006);
                msg.updateUnionInfo();
                obj = msg;
                break;
            }

            case 800007: {
                UnionJobChangeMessage msg = JsonUtil.fromJson(info, UnionJobChangeMessage.class);
                msg.setCommandId(800007);
                msg.updateUnionInfo();
                obj = msg;
                break;
            }

            // The bean is given command id 800001, but the handler message's `what` is still
            // 800008.
            case 800008: {
                UnionAddMessage msg = JsonUtil.fromJson(info, UnionAddMessage.class);
                msg.setCommandId(800001);
                msg.updateUnionInfo();
                obj = msg;
                break;
            }

            // The quit broadcast goes out before the payload is parsed and applied. The raw
            // message is then forwarded.
            case 800009: {
                ActionBroadcaster.sendLocalBroadcast("action_user_quit_union");

                UnionExitMessage msg = JsonUtil.fromJson(info, UnionExitMessage.class);
                msg.updateUnionInfo();
                break;
            }

            case 800010: {
                UnionUserUpgradeMessage msg = JsonUtil.fromJson(info, UnionUserUpgradeMessage.class);
                break;
            }

            // Applies the upgrade and sets a per-user flag keyed by `keyUnionUpgrade` plus login
            // info 1. It is not forwarded.
            case 800011: {
                UnionUpgradeMessage msg = JsonUtil.fromJson(info, UnionUpgradeMessage.class);
                msg.updateUnionInfo();
                ConfigPrefs.putGuideBoolean(MyApplication.appContext, ConfigPrefs.keyUnionUpgrade
                        + MyApplication.getLoginInfo(1), true);
                return;
            }
            case 800012: {
                UnionTaskMessage msg = JsonUtil.fromJson(info, UnionTaskMessage.class);
                msg.setCommandId(800012);
                obj = msg;
                break;
            }

            case 800013: {
                UnionBonusHappenMessage msg = JsonUtil.fromJson(info, UnionBonusHappenMessage.class);
                // Running count kept per user under login info 1 + "blast". For example, a stored
                // 3 plus a message with 2 pids stores 5. With null pids nothing is written.
                int blastTotal = (int) PrefsUtil.get(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "blast", 0);
                // add the received pids to the count stored for the current user
                if (msg.pids != null) {
                    blastTotal += msg.pids.length;
                    PrefsUtil.put(MyApplication.getInstance(), MyApplication.getLoginInfo(1) + "blast", blastTotal);
                }
                break;
            }
            default:
                // other commands are not forwarded to the handler
                return;
        }
        // Only reached after a `break`. `Message.obtain` carries the command id as `what` and is
        // delivered on the handler's looper thread.
        handler.sendMessage(Message.obtain(handler, commandId, obj));
    }

    /**
     * Callback object passed to the socket SDK; all three overrides feed this singleton's state.
     */
    public SdkCallbackAdapter socketListener = new SdkCallbackAdapter() {

        @Override
        public void onPeaNotify(String msg) {
            // Text that `parseMessage` cannot turn into a message is ignored.
            BaseMessage message = MessageBuilder.getInstance().parseMessage(msg);
            if (message != null) {
                dispatchMessage(message);
            }
        }

        @Override
        public void onPeaResponse(int sendId, int sendState, String content) {
            // Only success state 0 for the latest heartbeat id clears the wait. For example, with
            // `sendSeq` 7, a reply for id 6 is ignored.
            if (sendId == sendSeq && sendState == 0) {
                waitingReply.set(false);
            }
        }

        @Override
        public void onPeaDisconneted(long statusCode, String reason) {
            // A disconnect ends any wait for a heartbeat reply.
            clearPending();
        }
    };
}
