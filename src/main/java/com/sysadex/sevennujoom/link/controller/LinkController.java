/*
 * Keeps the current user's link state in a live room. Incoming chat events update linkState (idle,
 * applying or linked) and the applicants list, and both are mirrored into a LinkApplyPanel. Panel
 * and dialog callbacks send link messages through the EventSender. The handlers share those two
 * fields and refresh the panel after each change. Actions that need media first go through the
 * LiveShow permission request, and pendingAction records which one so runPendingAction can finish
 * it. Read-only viewers, and users whose login info slot 3 is "2", skip apply notices,
 * cancellations and apply responses.
 */
package com.sysadex.sevennujoom.link.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveRoomEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.dialog.LinkApplyDialog;
import com.sysadex.sevennujoom.link.dialog.LinkConfirmDialog;
import com.sysadex.sevennujoom.link.dialog.LinkInviteCountdownDialog;
import com.sysadex.sevennujoom.link.dialog.LinkPlainConfirmDialog;
import com.sysadex.sevennujoom.link.event.LinkAcceptMessage;
import com.sysadex.sevennujoom.link.event.LinkApplyMessage;
import com.sysadex.sevennujoom.link.event.LinkCancelMessage;
import com.sysadex.sevennujoom.link.event.LinkInviteMessage;
import com.sysadex.sevennujoom.link.event.LinkPositionMessage;
import com.sysadex.sevennujoom.link.event.LinkResponseMessage;
import com.sysadex.sevennujoom.link.event.LinkSeatMessage;
import com.sysadex.sevennujoom.link.event.LinkSlotMessage;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.event.LinkTargetMessage;
import com.sysadex.sevennujoom.link.event.LinkUserIdMessage;
import com.sysadex.sevennujoom.link.event.LinkUserListMessage;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkApply;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkInvite;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.link.model.LinkUser;
import com.sysadex.sevennujoom.link.view.LinkApplyPanel;
import com.sysadex.sevennujoom.optimize.bean.StoreGood;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the panel, apply-dialog and invite-countdown listener interfaces, so those views call
 * back into this one object and share its linkState and applicants.
 */
public class LinkController implements EventListener, LinkApplyDialog.LinkApplyListener, LinkInviteCountdownDialog.LinkInviteCountdownListener, LinkApplyPanel.ApplyListener {

    /**
     * linkState holds one of these values. Every panel refresh passes linkState == STATE_IDLE, and
     * the applicant-list, self-apply and self-cancel handlers leave the state untouched once it is
     * STATE_LINKED.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_APPLYING = 1;
    public static final int STATE_LINKED = 2;

    /**
     * Stored in pendingAction. runPendingAction turns MODE_VIDEO into LinkPositionMessage position
     * 0 and MODE_VOICE into position 1.
     */
    private static final int MODE_VIDEO = 1;
    private static final int MODE_VOICE = 2;
    private static final int MODE_VIP = 3;

    private static final String TAG = LinkController.class.getSimpleName();
    public int linkState;

    public LinkApplyPanel linkView;

    private Activity activity;
    private EventSender messageSender;
    /**
     * Every outgoing message reads roomId at send time, so it stays 0 until setRoomId or bindRoom
     * runs.
     */
    private int roomId;
    private boolean isReadOnly;

    /**
     * Waiting users shown in the panel. An add is skipped when contains already finds the user, so
     * LinkUser equality decides duplicates, while removals match on the userId string. Only code
     * 3816 and bindRoom clear it.
     */
    private List<LinkUser> applicants = new ArrayList<>();
    /**
     * Records which MODE_* value started the permission request, so runPendingAction knows
     * which follow-up to run.
     */
    private int pendingAction;

    /**
     * The panel is created once here, over the activity's decor view, and reports its clicks back
     * to this controller.
     */
    public LinkController(Activity activity, EventSender messageSender, boolean isReadOnly) {
        this.activity = activity;
        this.messageSender = messageSender;
        this.isReadOnly = isReadOnly;
        linkView = new LinkApplyPanel(activity.getWindow().getDecorView(), this);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Every event is dropped unless the host activity is a LiveShow whose isConnected flag is
        // set, so nothing is tracked while disconnected.
        if (!(activity instanceof LiveShow) || !((LiveShow) activity).isConnected) {
            return;
        }
        switch (event.getCode()) {
            // Code 3816 empties the list and hides the panel but leaves linkState as it is.
            case 3816:
                applicants.clear();
                linkView.setApplyPanelVisible(false);
                break;
            case 3801:
                handleApplicantList((LinkUserListMessage) event);
                break;
            case 3803:
                handleSelfApplyResult((LinkUserIdMessage) event);
                break;
            case 3807:
                handleApplyNotice((LinkApplyMessage) event);
                break;
            case 3805:
                handleSelfCancel((LinkAcceptMessage) event);
                break;
            // Runs only when not read-only and login info slot 3 is not "2", the same guard that
            // handleApplyNotice and handleApplyResponse use. The message's reason field is passed
            // as the user id to remove.
            case 3823:
                if (!isReadOnly && !TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
                    removeApplicant(((LinkCancelMessage) event).reason);
                }
                break;
            case 3812:
                handleApplyResponse((LinkResponseMessage) event);
                break;
            // A new countdown dialog is built for each invite event, with this controller as its
            // listener.
            case 3806:
                MsgLinkInvite info = ((LinkInviteMessage) event).invite;
                LinkInviteCountdownDialog dialog = new LinkInviteCountdownDialog(activity, this);
                dialog.showInvite(info);
                break;
        }
    }

    /**
     * A null or empty list resets linkState to idle unless linked, then shows the idle panel.
     * Otherwise autoAccept chooses applying or idle (again unless linked) and new users are merged
     * in. Users missing from the event are kept.
     */
    private void handleApplicantList(LinkUserListMessage event) {
        if (event.users == null || event.users.size() <= 0) {
            if (linkState != STATE_LINKED) {
                linkState = STATE_IDLE;
            }
            linkView.setIdleState(linkState == STATE_IDLE);
            return;
        }
        if (linkState != STATE_LINKED) {
            linkState = event.autoAccept ? STATE_APPLYING : STATE_IDLE;
        }
        // Example: with applicants [A] and event [A, B, C], this reverse pass appends C then B,
        // giving [A, C, B]. The forward pass below then finds all three present and adds nothing.
        for (int i = event.users.size() - 1; i >= 0; i--) {
            LinkUser user = event.users.get(i);
            if (!applicants.contains(user)) {
                applicants.add(user);
            }
        }
        for (LinkUser user : event.users) {
            if (!applicants.contains(user)) {
                applicants.add(user);
            }
        }
        linkView.setWaitingUsers(applicants);
        linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
    }

    /**
     * Ignored once linked. A userId of 0 moves to applying and adds the current user, built from
     * login info slots 1 and 5. Any other value shows an error toast and changes nothing.
     */
    private void handleSelfApplyResult(LinkUserIdMessage event) {
        if (linkState != STATE_LINKED) {
            if (event.userId == 0) {
                linkState = STATE_APPLYING;
                LinkUser user = new LinkUser();
                user.userId = MyApplication.getLoginInfo(1);
                user.headPic = MyApplication.getLoginInfo(5);
                if (!applicants.contains(user)) {
                    applicants.add(user);
                }
                linkView.setWaitingUsers(applicants);
                linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
            } else {
                ToastHelper.showSingleToast(activity.getResources().getString(R.string.openfire_buy_card_error));
            }
        }
    }

    /**
     * State 1 adds the applicant, with its numeric id turned into a string to match
     * LinkUser.userId. Any other state removes that id.
     */
    private void handleApplyNotice(LinkApplyMessage event) {
        if (isReadOnly || TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
            return;
        }
        MsgLinkApply msgLinkApply = event.apply;
        if (msgLinkApply.getState() == 1) {
            LinkUser user = new LinkUser();
            user.userId = msgLinkApply.getUserId() + "";
            user.headPic = msgLinkApply.getHeadPic();
            if (!applicants.contains(user)) {
                applicants.add(user);
            }
            linkView.setWaitingUsers(applicants);
            linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
        } else {
            removeApplicant(msgLinkApply.getUserId());
        }
    }

    /**
     * Removes at most the first entry whose userId equals the number as a string, then refreshes
     * the panel. Once the list is empty it switches to the idle view.
     */
    private void removeApplicant(int userId) {
        for (LinkUser u : applicants) {
            if (String.valueOf(userId).equals(u.userId)) {
                applicants.remove(u);
                // Breaking right after remove keeps the for-each iterator from advancing over the
                // modified list, which would throw ConcurrentModificationException.
                break;
            }
        }
        if (applicants.size() > 0) {
            linkView.setWaitingUsers(applicants);
            linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
        } else {
            linkView.setIdleState(linkState == STATE_IDLE);
        }
    }

    /**
     * Hides the loading spinner first in every case, since onClickEndLink shows it before sending
     * LinkTargetMessage. When not linked, a userId of 0 returns to idle and removes the current
     * user (login info slot 1) from the list; a non-zero userId shows the error toast.
     */
    private void handleSelfCancel(LinkAcceptMessage event) {
        linkView.setLoadingVisible(false);
        if (linkState != STATE_LINKED) {
            if (event.userId == 0) {
                linkState = STATE_IDLE;
                for (LinkUser u : applicants) {
                    if (MyApplication.getLoginInfo(1).equals(u.userId)) {
                        applicants.remove(u);
                        break;
                    }
                }
                // The state is set before this refresh because both panel calls take linkState ==
                // STATE_IDLE.
                if (applicants.size() > 0) {
                    linkView.setWaitingUsers(applicants);
                    linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
                } else {
                    linkView.setIdleState(linkState == STATE_IDLE);
                }
            } else {
                ToastHelper.showSingleToast(activity.getResources().getString(R.string.openfire_buy_card_error));
            }
        }
    }

    /**
     * In each handled case the named user leaves the list and the panel is refreshed. linkState
     * changes only when that user is the current one: to linked on acceptance, or to idle on a
     * refused application. A refused invitation changes nothing.
     */
    private void handleApplyResponse(LinkResponseMessage message) {
        if (isReadOnly || TextUtils.equals(MyApplication.getLoginInfo(3), "2")) {
            return;
        }
        MsgLinkResponse accept = message.response;
        if (accept.getIsApply() == 1) {//判断是否是申请连麦的消息 1是
            if (accept.getState() == 1) {//判断是否接受连麦的消息 1是
                if (MyApplication.getLoginInfo(1).equals(String.valueOf(accept.getUserId()))) {
                    linkState = STATE_LINKED;
                    if (DebugLog.enabled) DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "user rec apply and link!");
                    // Only the current user's own accepted application sends LinkStateMessage,
                    // carrying the response's connection type and token. An accepted invitation
                    // below sets linked without sending anything.
                    messageSender.sendEvent(
                            new LinkStateMessage(1, roomId, 1, accept.getLiveConnectionType(), accept.getToken()));
                }
                for (LinkUser u : applicants) {
                    if (TextUtils.equals(u.userId, String.valueOf(accept.getUserId()))) {//有其他观众答应申请，从观众列表中剔除
                        applicants.remove(u);
                        break;
                    }
                }
                if (applicants.size() > 0) {
                    linkView.setWaitingUsers(applicants);
                    linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
                } else {
                    linkView.setIdleState(linkState == STATE_IDLE);
                }

            } else if (accept.getState() == 2) {//2拒绝
                if (MyApplication.getLoginInfo(1).equals(String.valueOf(accept.getUserId()))) {
                    ToastHelper.showSingleToastResource(R.string.host_refuse_apply);
                    linkState = STATE_IDLE;
                }
                for (LinkUser u : applicants) {
                    if (TextUtils.equals(u.userId, String.valueOf(accept.getUserId()))) {
                        applicants.remove(u);
                        break;
                    }
                }
                if (applicants.size() > 0) {
                    linkView.setWaitingUsers(applicants);
                    linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
                } else {
                    linkView.setIdleState(linkState == STATE_IDLE);
                }
            }
        } else if (accept.getIsApply() == 2) {//判断是否是邀请
            if (accept.getState() == 1) {
                for (LinkUser u : applicants) {
                    if (TextUtils.equals(u.userId, String.valueOf(accept.getUserId()))) {
                        applicants.remove(u);
                        break;
                    }
                }
                if (TextUtils.equals(MyApplication.getLoginInfo(1), String.valueOf(accept.getUserId()))) {
                    linkState = STATE_LINKED;
                }
                if (applicants.size() > 0) {
                    linkView.setWaitingUsers(applicants);
                    linkView.setWaitingState(linkState == STATE_IDLE, applicants.size());
                } else {
                    linkView.setIdleState(linkState == STATE_IDLE);
                }
            } else if (accept.getState() == 2) {
            }
        }
    }

    /**
     * A user who is not logged in, or is neither VIP nor SVIP and below level 3, gets the purchase
     * prompt: a non-VIP at level 2 sees it, one at level 3 goes on. Otherwise, and only in a
     * LiveShow, MODE_VIP is stored and permission is requested, and runPendingAction later opens
     * the apply dialog.
     */
    @Override
    public void onClickLink() {
        LiveRoomEvents.clickLink();
        if (!MyApplication.isLoggedIn() || (!MyApplication.getCurrentUser().isVip()
                && !MyApplication.getCurrentUser().isSvip()
                && MyApplication.getCurrentUser().getUserLevel() < 3)) {
            new LinkPlainConfirmDialog(activity, new LinkPlainConfirmDialog.LinkPlainConfirmListener() {
                @Override
                public void onConfirm() {
                    // Opens quick purchase for the first good that findFirstTypeOneGood returns.
                    // When it returns none, a waiting hint toast is shown instead.
                    StoreGood good = ShopManager.getInstance().findFirstTypeOneGood();
                    if (good != null) {
                        IntentLauncher.openStoreUserBuyFast(activity, good.id, good.type, true);
                    } else {
                        Toast toast = Toast.makeText(activity, activity.getString(R.string.common_waiting_hint), Toast.LENGTH_SHORT);
                        if(!(toast instanceof Toast)){
                            toast.show();
                        }else{
                            VdsAgent.showToast(toast);
                        }

                    }

                }
            }).show();
        } else if (activity instanceof LiveShow) {
            pendingAction = MODE_VIP;
            ((LiveShow) activity).requestLiveShowPermission();
        }
    }

    /**
     * When linked and the LiveShow has a linkingView, closeLink(0) ends the link locally with no
     * message if the linked user is the current one; otherwise LinkTargetMessage goes out without
     * the spinner. In every other case the spinner is shown before LinkTargetMessage is sent, and
     * handleSelfCancel hides it again.
     */
    @Override
    public void onClickEndLink() {
        Logger.log(TAG, "-------------onClickEndLink------------");
        // 底栏结束连麦   linkState为1 申请状态/link为2 连麦状态
        if (linkState == STATE_LINKED) {
            if(this.activity instanceof LiveShow&& ((LiveShow)this.activity).linkingView != null){
                LiveShow activity = (LiveShow) this.activity;
                // 判断连麦用户是否是自己
                int linkingUserid=activity.linkingView.userId;
                String id=MyApplication.getLoginInfo(1);
                if(TextUtils.equals(id,String.valueOf(linkingUserid))){
                    LiveRoomEvents.endLinkEnd();
                    /** linkingView结束连麦 */
                    if(activity.linkingView != null){
                        //结束自己
                        activity.linkingView.closeLink(0);
                    }

                }else{
                    // 发LinkTargetMessage信息
                    messageSender.sendEvent(new LinkTargetMessage(roomId));
                }
            }else{
                // 发LinkTargetMessage信息
                linkView.setLoadingVisible(true);
                messageSender.sendEvent(new LinkTargetMessage(roomId));
            }
        } else {
            linkView.setLoadingVisible(true);
            messageSender.sendEvent(new LinkTargetMessage(roomId));
        }


    }

    /**
     * Runs the follow-up stored by the last permission request. pendingAction is never reset, so a
     * repeat call repeats the action, and before any request (value 0) nothing happens.
     */
    public void runPendingAction(){
        if(pendingAction==MODE_VIP){
            //LinkApplyDialog vip dialog
            LinkApplyDialog dialog=new LinkApplyDialog(activity,this);
            dialog.showIfNotShowing();
        }else if(pendingAction==MODE_VIDEO){
            messageSender.sendEvent(new LinkPositionMessage(0, roomId));
        }else if(pendingAction==MODE_VOICE){
            messageSender.sendEvent(new LinkPositionMessage(1, roomId));
        }
    }

    /**
     * LinkSlotMessage with slot 0 goes out only from the dialog's onConfirm. connectWithVoice
     * sends slot 1 the same way.
     */
    @Override
    public void connectWithVideo() {
        LinkConfirmDialog dialog=new LinkConfirmDialog(activity,new LinkConfirmDialog.LinkConfirmListener() {
            @Override
            public void onConfirm() {
                Logger.log(TAG, "-------------connectWithVideo--onConfirm----------");
                messageSender.sendEvent(new LinkSlotMessage(roomId, 0));
            }
        });
        dialog.show();
    }

    @Override
    public void connectWithVoice() {
        LinkConfirmDialog dialog=new LinkConfirmDialog(activity,new LinkConfirmDialog.LinkConfirmListener() {
            @Override
            public void onConfirm() {
                Logger.log(TAG, "-------------onConnectWithVoice--onConfirm----------");
                messageSender.sendEvent(new LinkSlotMessage(roomId, 1));
            }
        });
        dialog.show();
    }

    /**
     * Changes only the room id. The panel and applicants are kept, unlike in bindRoom.
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Switching rooms hides the panel and spinner and drops the applicants, but linkState keeps
     * its value.
     */
    public void bindRoom(int roomId) {
        this.roomId = roomId;
        if (linkView != null) {
            linkView.setApplyPanelVisible(false);
            linkView.setLoadingVisible(false);
        }
        applicants.clear();
    }

    /**
     * Only a LiveShow host requests permission, and runPendingAction later sends
     * LinkPositionMessage with position 0. onVoiceConnect does the same with position 1.
     */
    @Override
    public void onVideoConnect() {
        Logger.log(TAG, "-------------connectWithVideo------------");
        if (activity instanceof LiveShow) {
            pendingAction = MODE_VIDEO;
            ((LiveShow) activity).requestLiveShowPermission();
        }
    }

    @Override
    public void onVoiceConnect() {
        Logger.log(TAG, "-------------connectWithVoice------------");
        if (activity instanceof LiveShow) {
            pendingAction = MODE_VOICE;
            ((LiveShow) activity).requestLiveShowPermission();
        }
    }

    /**
     * Sends LinkSeatMessage carrying only the room id. Local state and the list are not changed
     * here.
     */
    @Override
    public void onReject() {
        Logger.log(TAG, "-------------connectReject------------");
        messageSender.sendEvent(new LinkSeatMessage(roomId));
    }
}
