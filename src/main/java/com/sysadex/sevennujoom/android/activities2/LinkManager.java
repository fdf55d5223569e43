/*
 * Routes link-mic chat events for the live room to handlers that update the applicant and invitee
 * lists in a LinkMicPopup, the red dot on LiveShow and LiveShow's linking view. It also sends link
 * state replies through the EventSender. onEvent drops every event while liveShow.isConnected is
 * false. The popup is created lazily by showLinkView, so each handler that touches it checks for
 * null first, and before the popup exists only the red dot is updated. A keep-alive Runnable on
 * the shared Handler reports link status every 5 seconds, from the moment a call is confirmed
 * until an end message arrives.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.os.Handler;
import android.view.View;

import com.sysadex.debug.DebugLog;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.event.LinkApplyMessage;
import com.sysadex.sevennujoom.link.event.LinkCancelMessage;
import com.sysadex.sevennujoom.link.event.LinkEndMessage;
import com.sysadex.sevennujoom.link.event.LinkResponseMessage;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.event.LinkStatusMessage;
import com.sysadex.sevennujoom.link.event.LinkTypeChangeMessage;
import com.sysadex.sevennujoom.link.event.LinkUserEnterMessage;
import com.sysadex.sevennujoom.link.event.LinkUserPauseMessage;
import com.sysadex.sevennujoom.link.response.LinkApplyListResponse;
import com.sysadex.sevennujoom.link.jsonbean.LinkApplyInfo;
import com.sysadex.sevennujoom.link.jsonbean.LinkInviteInfo;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkApply;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkEnd;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkTypeChange;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserEnter;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserPause;
import com.sysadex.sevennujoom.link.view.LinkMicPopup;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;

/**
 * 
 * <h2>连麦流程管理</h2>
 * 
 */
public class LinkManager implements EventListener {

    /**
     * Outgoing channel for link state and status events; it is also handed to the popup.
     */
    private EventSender messageSender;

    LiveShow liveShow;

    /**
     * Runs keepAliveRunnable. Posting and removing must use this same Handler, or the loop cannot
     * be stopped.
     */
    private Handler handler;

    public LinkManager(LiveShow liveShow, Handler handler, EventSender messageSender) {
        this.liveShow = liveShow;
        this.handler = handler;
        this.messageSender = messageSender;

    }

    /**
     * The popup is created once and reused. Its dot mirrors lianmaiRedDot visibility, except that on
     * page 1 the danmaku view is hidden and the dot is cleared.
     */
    public void showLinkView() {
        if (linkView == null) {
            linkView = new LinkMicPopup(liveShow, messageSender);
        }
        linkView.show();
        if (liveShow.lianmaiRedDot != null) {
            linkView.setDotVisible(liveShow.lianmaiRedDot.getVisibility() == View.VISIBLE);
            if (linkView.viewPager.getCurrentItem() == 1) {
                liveShow.lianmaiRedDot.setVisibility(View.GONE);
                linkView.setDotVisible(false);
            }

        }

    }

    /**
     * Null until showLinkView first runs.
     */
    public LinkMicPopup linkView;

    private void handleLinkApply(MsgLinkApply apply) {
        // State 1 is a new applicant: the dot is lit on both the popup and the screen, and the
        // applicant is added to the waiting list if the popup exists. State 2 removes the
        // applicant, and other states are ignored.
        if (apply.getState() == 1) {
            if (linkView != null) {
                linkView.setDotVisible(true);
            }
            if (liveShow.lianmaiRedDot != null) {
                liveShow.lianmaiRedDot.setVisibility(View.VISIBLE);
            }
            if (linkView != null && linkView.getWaitingView() != null) {
                LinkApplyInfo info = new LinkApplyInfo();
                info.userId = apply.getUserId();
                info.headPic = apply.getHeadPic();
                info.headGear = apply.getHeadgear();
                info.name = apply.getNickName();
                info.vip = apply.getVip();
                linkView.getWaitingView().addApplicant(info);
            }
        }
        else if (apply.getState() == 2) {

            removeApplicant(apply.getUserId());

        }

    }

    private void removeApplicant(int userId) {

        // If the popup has never been opened there is no list to edit. Instead, if lianmaiRedDot is
        // showing, the applicant list is fetched again so it can be hidden when empty.
        if (linkView != null) {
            linkView.getWaitingView().removeApplicant(userId);

        }
        else {

            if ((liveShow.lianmaiRedDot != null && liveShow.lianmaiRedDot.getVisibility() == View.VISIBLE)) {
                requestLinkList();
            }
        }
    }

    private void removeInvitee(int userId) {
        if (linkView != null) {
            // Invitees exist only in the popup, so without a popup there is nothing to undo.
            linkView.getInvitationView().removeInvitee(userId);

        }
    }

    private void handleUserEnter(MsgLinkUserEnter userEnter) {
        if (linkView != null && linkView.getInvitationView() != null) {
            LinkInviteInfo info = new LinkInviteInfo();
            // A newly entered user is added to the invitation list with is set to 0; the other
            // fields are copied from the message.
            info.is = 0;
            info.cv = userEnter.getVip();
            info.hg = userEnter.getHeadgear();
            info.hp = userEnter.getHeadPic();
            info.na = userEnter.getNickName();
            info.ui = userEnter.getUserId();
            linkView.getInvitationView().addInvitee(info);
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Every link event is ignored while liveShow.isConnected is false; nothing is queued for
        // later.
        if (liveShow.isConnected) {
            switch (event.getCode()) {
                case 3807:
                    handleLinkApply(((LinkApplyMessage) event).apply);
                    break;
                case 3812:
                    handleLinkResponse(((LinkResponseMessage) event).response);
                    break;
                case 3823:
                    // A cancel carries the user id in reason, and that user is cleared from both
                    // the waiting list and the invitation list.
                    removeApplicant(((LinkCancelMessage) event).reason);
                    removeInvitee(((LinkCancelMessage) event).reason);
                    break;
                case 3813:
                    handleLinkEnd(((LinkEndMessage) event).end);
                    break;
                case 3817:
                    handleKeepAlive((LinkStateMessage) event);
                    break;
                case 3810:
                    handleUserEnter(((LinkUserEnterMessage) event).enter);
                    break;
                case 3822: {
                    MsgLinkUserPause pause = ((LinkUserPauseMessage) event).pause;
                    if (liveShow.linkingView != null) {
                        // Pause state 0 is passed to updatePauseState as true; any other state is
                        // passed as false.
                        liveShow.linkingView.updatePauseState(pause.getState() == 0);
                    }
                    switch (pause.getState()) {
                        default:
                            break;
                    }
                }
                    break;
                case 3814:
                    MsgLinkTypeChange change = ((LinkTypeChangeMessage) event).change;
                    if (liveShow.linkingView != null) {
                        // The type change reaches the linking view only if one is showing.
                        liveShow.linkingView.updateLinkType(change.getLiveConnectionType());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends a LinkStatusMessage for currentRoomId2 and reposts itself every 5000 ms. The loop
     * stops only when handleLinkEnd removes it; handleKeepAlive clears any pending copy before
     * posting, so only one loop runs.
     */
    Runnable keepAliveRunnable = new Runnable() {

        @Override
        public void run() {

            if (DebugLog.enabled) {
                DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "----linkKeepAliveRunnable-------");
            }

            // LiveShow.currentRoomId2 is read on each run, so the status names whichever room that
            // static holds at that moment.
            messageSender.sendEvent(new LinkStatusMessage(LiveShow.currentRoomId2));
            if (handler != null) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    private void handleKeepAlive(LinkStateMessage state) {
        // Only status 0 with userId 1 starts the loop. Removing first keeps a repeated message
        // from running two loops at once.
        if (state.status == 0 && state.userId == 1) {// 正在通话中
            handler.removeCallbacks(keepAliveRunnable);
            handler.post(keepAliveRunnable);
        }
    }

    private void handleLinkEnd(MsgLinkEnd end) {
        // Every end message resets the link state to 0 and stops the keep-alive, whatever its
        // state; only states 1 and 2 do more.
        liveShow.updateLinkState(0);
        handler.removeCallbacks(keepAliveRunnable);
        switch (end.getState()) {
            case 1:

                //判断是否自己下麦
                if (!MyApplication.getLoginInfo(1).equals(String.valueOf(end.getUserId()))) {
                    // getLoginInfo(1) is compared as text with the ending user's id, so the toast
                    // shows only when someone else ended the link.
                    ToastHelper.showSingleToastResource(R.string.link_has_ended);
                }

                // Only the host side confirms the end with LinkStateMessage(0, 0).
                if (liveShow == null || !liveShow.roomManager.isHost) break;

                if (DebugLog.enabled) {
                    String s = "用户结束连麦，user_id:" + end.getUserId();
                    DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", s);
                }
                messageSender.sendEvent(new LinkStateMessage(0, 0));
                break;

            case 2:
                // 非主播端提示连麦结束
                if (liveShow != null && !liveShow.roomManager.isHost) {
                    ToastHelper.showSingleToastResource(R.string.link_has_ended);
                }

                // 结束连麦的是当前用户
                if (!MyApplication.getLoginInfo(1).equals(String.valueOf(end.getUserId()))) {
                    break;
                }
                if (DebugLog.enabled) {
                    String s = "主播结束连麦，user_id:" + end.getUserId();
                    DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", s);
                }

                messageSender.sendEvent(new LinkStateMessage(0, 0));
                break;
        }
    }

    private void handleLinkResponse(MsgLinkResponse response) {
        // isApply 1 with state 1 closes the popup and opens the linking view; other states under
        // isApply 1 are ignored.
        switch (response.getIsApply()) {
            case 1:
                switch (response.getState()) {
                    case 1:
                        if (linkView != null) {
                            linkView.dismiss();
                        }
                        liveShow.showLinkView(response);

                        break;
                }
                break;
            case 2:
                // For isApply 2, both lists are made linkable again before the state is checked,
                // so a refusal also unlocks them.
                if (linkView != null) {
                    linkView.getInvitationView().setLinkable(true);
                    linkView.getWaitingView().setLinkable(true);
                }

                switch (response.getState()) {
                    case 1:
                        // Only the host answers an accepted invitation with LinkStateMessage(1,
                        // 0). Both sides then drop the user from the waiting list and open the
                        // linking view.
                        if (liveShow != null && liveShow.roomManager.isHost) {

                            if (DebugLog.enabled) {
                                DebugLog.getInstance().log("lianmai", "HOST_AUDIENCE_LINK", "host rec invite agree and link!");
                            }
                            messageSender.sendEvent(new LinkStateMessage(1, 0));// 接受邀请
                        }

                        if (linkView != null) {
                            linkView.dismiss();
                            linkView.getWaitingView().removeApplicant(response.getUserId());
                        }
                        liveShow.showLinkView(response);
                        break;
                    case 2:

                        if (linkView != null && linkView.getInvitationView() != null) {
                            // A refusal is passed to the invitation view by user id.
                            linkView.getInvitationView().onInviteRefused(response.getUserId());
                        }
                        break;
                }
                break;
        }
    }

    private void requestLinkList() {
        User user = MyApplication.getCurrentUser();
        if (user == null) {
            return;
        }
        // A user whose host room id is 0 falls back to surfing as the id sent to applyList.
        String hostId = user.getHostRoomId() == 0 ? user.getSurfing() : String.valueOf(user.getHostRoomId());

        // The request is tagged lian_mai and parsed into a LinkApplyListResponse; onError does
        // nothing, so only a successful reply has any effect.
        ApiRequests.applyList(hostId).setTag("lian_mai").setModel(new LinkApplyListResponse()).execute(new ModelCallback<LinkApplyListResponse>() {

            @Override
            protected void onSuccess(LinkApplyListResponse response) {
                // lianmaiRedDot is hidden only on a successful reply with parsedCode 0 and an empty list.
                // Errors leave it as it is.
                if (response.parsedCode == 0 && response.applyList != null && response.applyList.size() <= 0) {
                    liveShow.lianmaiRedDot.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError() {
                return;
            }
        });
    }

}
