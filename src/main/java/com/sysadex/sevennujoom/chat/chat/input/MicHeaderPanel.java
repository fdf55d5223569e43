/*
 * Renders the five microphone seats at the top of a chat room and handles taps on them. Seat state
 * lives in the shared RoomStore.micStates list. onEvent applies server events to those entries:
 * full lists, a user taking or leaving a seat, speaking progress and header visibility. refreshMic
 * then redraws the matching holder, found by micId minus one. A tap reads the seat state stored as
 * the holder's view tag. It offers release of the user's own seat, sends a TextMessage event for
 * another user's seat, or, for an open seat, remembers the seat and asks the hosting activity for
 * permission. requestMic then sends the seat request, and onMicOrderResult clears the loading
 * state and fills the granted seat with the current user.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.GuideManager;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.ArcProgress;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.guideview.UserGuideUtil;
import com.sysadex.sevennujoom.android.views.guideview.component.ChatChatGuide;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.GuildChatRoomActivity;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.SwitchMessage;
import com.sysadex.sevennujoom.chat.chat.message.TextMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.MickerState;
import com.sysadex.sevennujoom.chat.dialog.MicReleaseDialog;
import com.sysadex.sevennujoom.chat.message.MicApplyRelease;
import com.sysadex.sevennujoom.chat.message.MicEndMessage;
import com.sysadex.sevennujoom.chat.message.MicInvite;
import com.sysadex.sevennujoom.chat.message.MicSeatMessage;
import com.sysadex.sevennujoom.chat.message.MicSettings;
import com.sysadex.sevennujoom.chat.message.MicStateList;
import com.sysadex.sevennujoom.chat.message.MicUserMessage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MicHeaderPanel implements View.OnClickListener, EventListener {

    private Activity activity;
    private View loadingView;
    private View headerView;
    private View containerView;

    /**
     * One holder per seat view, view_head_0 to view_head_4; refreshMic draws the seat whose micId
     * is i + 1 into holders[i].
     */
    private MicHolder holders[] = new MicHolder[5];

    private String userId;
    /**
     * Seat chosen by the last tap on an open seat, read later by sendMicRequest.
     */
    private int selectedMicId;

    /**
     * True from sending a MicInvite until onMicOrderResult, and blocks further taps on open seats
     * in the meantime.
     */
    private boolean requesting = false;

    private EventSender sender;

    public MicHeaderPanel(Activity activity, View headerContainer, EventSender sender, String userId) {
        this.activity = activity;
        this.containerView = headerContainer;
        this.sender = sender;
        this.userId = userId;

        bindHeaders();
    }

    private void bindHeaders() {
        headerView = containerView.findViewById(R.id.ll_chat_header);
        holders[0] = new MicHolder(headerView.findViewById(R.id.view_head_0), this);
        holders[1] = new MicHolder(headerView.findViewById(R.id.view_head_1), this);
        holders[2] = new MicHolder(headerView.findViewById(R.id.view_head_2), this);
        holders[3] = new MicHolder(headerView.findViewById(R.id.view_head_3), this);
        holders[4] = new MicHolder(headerView.findViewById(R.id.view_head_4), this);
    }

    private void refreshMics() {
        // Binds by list position, up to five entries; a shorter list leaves the remaining holders
        // as they were.
        int count = Math.min(holders.length, RoomStore.micStates.size());
        for (int i = 0; i < count; i++) {
            MickerState micState = RoomStore.micStates.get(i);
            MicHolder holder = holders[i];
            bindMic(holder, micState);
        }
    }

    private void bindMic(MicHolder holder, MickerState micState) {
        // onClick reads this tag back, so it is set before the switch, even for states no case
        // matches.
        holder.root.setTag(micState);
        // -1 draws a disabled free seat, 1 an enabled free seat with the progress ring at zero,
        // and 2 an occupied seat; any other value changes only the tag.
        switch (micState.curState) {
            case -1: {
                showFree(holder);
                break;
            }
            case 1: {
                showEnabledFree(holder);
                break;
            }
            case 2: {
                showOccupied(holder, micState);
                break;
            }
        }
    }

    private void showFree(MicHolder holder) {
        holder.micStateIcon.setVisibility(View.VISIBLE);
        holder.vipIcon.setVisibility(View.GONE);
        holder.ownerIcon.setVisibility(View.GONE);
        holder.nameText.setText(MyApplication.getResourceString(R.string.free));
        holder.avatar.still(R.drawable.shape_mic_state_disable, 0);
        holder.micStateIcon.setImageResource(R.drawable.icon_mic_disable);

        setLoading(holder, false);
    }

    private void showEnabledFree(MicHolder holder) {
        holder.micStateIcon.setVisibility(View.VISIBLE);
        holder.vipIcon.setVisibility(View.GONE);
        holder.ownerIcon.setVisibility(View.GONE);
        holder.nameText.setText(MyApplication.getResourceString(R.string.free));
        holder.avatar.still(R.drawable.shape_mic_state_enable, 0);
        holder.micStateIcon.setImageResource(R.drawable.icon_mic_enable);

        setLoading(holder, true);
    }

    private void setLoading(MicHolder holder, boolean loading) {
        if (loading) {
            holder.progress.setProgress(0.0F);
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }
    }

    private void showOccupied(MicHolder holder, MickerState micState) {
        holder.micStateIcon.setVisibility(View.GONE);
        holder.nameText.setText(micState.userName);
        String avatarUrl = ApiConstants.resolveUrl(micState.userPic);

        // A 1dp border in the list-divider colour is drawn around the occupant's avatar.
        int userBo = containerView.getContext().getResources().getColor(R.color.line_list_divder);
        int boWidth = ScreenUtils.dpToPx(1.0F);

        holder.avatar.stillBo(avatarUrl, micState.headgearId, 0, boWidth, userBo);

        VipBadgeHelper.showVipIcon(micState.vip, holder.vipIcon);

        // The owner badge marks the seat held by the user this panel was created for.
        if (TextUtils.equals(micState.userId, userId)) {
            holder.ownerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ownerIcon.setVisibility(View.GONE);
        }

        setLoading(holder, true);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 3002:
            case 5213: {
                // Both codes free whichever seat the logged-in user holds, if any.
                clearMicByUser(MyApplication.getLoginInfo(1));
                break;
            }
            case 1041: {
                MicStateList list = (MicStateList) event;
                onMicListUpdate(list);
                break;
            }
            case 1027: {
                MicUserMessage userMessage = (MicUserMessage) event;
                MickerState micker = getMicState(userMessage.micUser.microphoneId);
                if (micker == null) {
                    break;
                }
                // Skips unknown seats, empty user ids and repeats for the user already seated, so
                // a duplicate event causes no redraw.
                if (TextUtils.isEmpty(userMessage.micUser.userId)) {
                    break;
                }
                if (userMessage.micUser.userId.equals(micker.userId)) {
                    break;
                }
                micker.userId = userMessage.micUser.userId;
                micker.userName = userMessage.micUser.nickName;
                micker.userPic = userMessage.micUser.userPic;
                micker.curState = 2;
                micker.vip = userMessage.micUser.vip;
                micker.headgearId = userMessage.micUser.headgearId;
                refreshMic(micker);
                break;
            }
            case 1028: {
                MicEndMessage end = (MicEndMessage) event;
                // For type 2 aimed at the logged-in user, the removed notice is shown before the
                // seat is freed.
                if (end.endInfo.userId != null && end.endInfo.type == 2 && end.endInfo.userId.equals(MyApplication.getLoginInfo(1))) {
                    ToastHelper.showToastResource(R.string.mic_removed);
                }

                clearMic(end.endInfo.micId);
                break;
            }
            case 1035: {
                MicApplyRelease release = (MicApplyRelease) event;
                clearMic(release.micIndex);
                break;
            }

            case 2013: {
                // The flag is inverted: enabled hides the header and disabled shows it. Nothing
                // changes when the header is already in the target state.
                toggleHeader((SwitchMessage) event);
                break;
            }
            case 1042: {
                MicSeatMessage seatMessage = (MicSeatMessage) event;
                updateMicProgress(seatMessage);
                break;
            }
        }
    }

    private void clearMic(int micId) {
        MickerState micState = getMicState(micId);
        if (micState == null) {
            return;
        }
        micState.userId = "";
        micState.userName = "";
        micState.userPic = "";
        micState.curState = 1;
        micState.vip = 0;
        // Resets to state 1, an enabled free seat, not to the disabled state -1.
        refreshMic(micState);
    }

    private void clearMicByUser(String id) {
        MickerState micState = findMicByUser(id);
        if (micState == null) {
            return;
        }
        micState.userId = "";
        micState.userName = "";
        micState.userPic = "";
        micState.curState = 1;
        micState.vip = 0;
        refreshMic(micState);
    }

    private void updateMicProgress(MicSeatMessage seatMessage) {
        MickerState micState = findMicByUser(seatMessage.name);
        // Rejects seats whose micId has no holder, keeping the array index in 0..4.
        if (micState == null || micState.micId <= 0 || micState.micId > holders.length) {
            return;
        }

        MicHolder holder = holders[micState.micId - 1];
        // The seat value is offset by 100, e.g. seat 160 sets the ring to 60.
        holder.progress.setProgress(seatMessage.seat - 100);
    }

    private void toggleHeader(SwitchMessage switchMessage) {
        if (switchMessage.enabled && headerView.getVisibility() == View.VISIBLE) {
            headerView.setVisibility(View.GONE);
        } else if (!switchMessage.enabled && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    private void onMicListUpdate(MicStateList micStateList) {
        // A closed or empty list is ignored, so the previous seats stay on screen.
        if (micStateList.open && micStateList.states != null && micStateList.states.size() > 0) {// 麦列表
            RoomStore.micStates.clear();
            RoomStore.micStates.addAll(micStateList.states);
            refreshMics();
            // The guide on the third seat appears only when the sender reports level 2, and it is
            // then recorded so it is not shown again.
            if (UserGuideUtil.needChatChat() && sender.getLevel() == 2) {
                showChatGuide();
            }
        }
    }

    private void showChatGuide() {
        View micHeader2 = headerView.findViewById(R.id.view_head_2);
        GuideManager.createTrackedGuide(micHeader2, new ChatChatGuide()).show(activity);
        UserGuideUtil.saveChatChat();
    }

    public void onMicOrderResult(MicSettings settings) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.setClickable(false);
        }
        requesting = false;

        // Only a reply with no free slots and a lockedCount other than -1 fills a seat;
        // lockedCount is then used as the micId of the granted seat.
        if (settings.freeSlots != 0 || settings.lockedCount == -1) {
            return;
        }

        MickerState mickerState = getMicState(settings.lockedCount);
        if (mickerState == null) {
            return;
        }

        // Needs a logged-in user id, and skips the redraw when that user already holds the seat.
        if (TextUtils.isEmpty(MyApplication.getLoginInfo(1))) {
            return;
        }

        if (MyApplication.getLoginInfo(1).equals(mickerState.userId)) {
            return;
        }

        mickerState.userId = MyApplication.getLoginInfo(1);
        mickerState.userName = MyApplication.getLoginInfo(2);
        mickerState.userPic = MyApplication.getLoginInfo(5);
        mickerState.curState = 2;
        // The VIP level falls back to 0 when there is no current user; headgear is copied only
        // when the user has one.
        mickerState.vip = MyApplication.getCurrentUser() != null ? MyApplication.getCurrentUser().getVipValue() : 0;

        if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().headGear != null) {
            mickerState.headgearId = MyApplication.getCurrentUser().headGear.getUseId();
        }

        refreshMic(mickerState);
    }

    public MickerState getMicState(int micId) {
        for (MickerState mickerState : RoomStore.micStates) {
            if (mickerState.micId == micId) {
                return mickerState;
            }
        }

        return null;
    }

    public MickerState findMicByUser(String userId) {
        for (MickerState mickerState : RoomStore.micStates) {
            // Free seats have empty user ids, so searching for an empty id never matches one.
            if (TextUtils.isEmpty(mickerState.userId)) {
                continue;
            }
            if (mickerState.userId.equals(userId)) {
                return mickerState;
            }
        }

        return null;
    }

    public void refreshMic(MickerState mickerState) {
        if (mickerState == null) {
            return;
        }
        // micIds outside 1..5 have no holder and are ignored.
        if (mickerState.micId < 1 || mickerState.micId > holders.length) {
            return;
        }
        MicHolder holder = holders[mickerState.micId - 1];
        bindMic(holder, mickerState);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getTag() == null) {
            return;
        }
        MickerState micState = (MickerState) v.getTag();
        if (micState.occupied()) {
            // The user's own seat opens the release dialog unless the activity is finishing;
            // another user's seat sends a TextMessage event carrying that user's id.
            if (MyApplication.getLoginInfo(1).equals(micState.userId)) {
                MicReleaseDialog dialog = new MicReleaseDialog(activity, sender, userId, micState.micId);
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            } else {
                sender.sendEvent(new TextMessage(micState.userId, 0));
            }
        } else if (micState.close()) {
            ChatRoomPageEvents.clickNonAvailable();
            ToastHelper.showToastResource(R.string.mic_order_unavailable);
        } else if (micState.open()) {
            // Ignored while a request is pending or while the current user is already on a mic.
            if (requesting || RoomStore.isSelfStartMic()) {
                return;
            }
            // loadingView and selectedMicId are kept for sendMicRequest, which runs later through
            // requestMic once the activity has its permission.
            loadingView = v.findViewById(R.id.ll_mic_order_loading);
            selectedMicId = micState.micId;
            // The hosting activity has to be one of these two chat room types; only the plain chat
            // room also records the analytics event.
            if (activity instanceof GuildChatRoomActivity) {
                ((GuildChatRoomActivity) activity).requestLiveShowPermission();
            } else {
                ((ChatRoomActivity) activity).requestLiveShowPermission();
                ChatRoomPageEvents.clickListForSale();
            }
        }
    }

    private void sendMicRequest() {
        // A guest is sent to login instead, and requesting stays false.
        if (MyApplication.isLoggedIn()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setClickable(true);
            requesting = true;
            sender.sendEvent(new MicInvite(userId, selectedMicId, false));
        } else {
            IntentLauncher.openLogin(activity);
        }
    }

    /**
     * Public entry the activity calls after its permission request. It needs a prior tap on an
     * open seat, since that tap sets loadingView and selectedMicId.
     */
    public void requestMic() {
        sendMicRequest();
    }

    /**
     * Caches a seat's child views and registers the panel as the seat's click listener.
     */
    public static class MicHolder {
        public View root;
        public TextView nameText;
        public HeadgearAvatarView avatar;
        public ImageView vipIcon;
        public ImageView ownerIcon;
        public ImageView micStateIcon;
        public ArcProgress progress;

        public MicHolder(View root, View.OnClickListener listener) {
            root.setOnClickListener(listener);

            this.root = root;
            nameText = (TextView) root.findViewById(R.id.text_user_name);
            avatar = (HeadgearAvatarView) root.findViewById(R.id.img_user_pic);
            vipIcon = (ImageView) root.findViewById(R.id.img_user_vip);
            ownerIcon = (ImageView) root.findViewById(R.id.iv_room_owner);
            micStateIcon = (ImageView) root.findViewById(R.id.img_mic_state);
            progress = (ArcProgress) root.findViewById(R.id.ap_mic_anim);
        }
    }
}
