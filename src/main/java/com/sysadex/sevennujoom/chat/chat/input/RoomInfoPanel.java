/*
 * Builds the room information panel of the chat slide view from RoomStore values and turns taps
 * and switch changes into events sent through the given EventSender. createView inflates the
 * layout and stores the views, so it must run before refreshInfo or onPageSelected, which use
 * those fields. onPageSelected is first called with the store's admin type; it shows the edit
 * button and freedom switch for position 1 and the follow switch for any other value. refreshInfo
 * rereads the store, and both switch listeners compare against RoomStore, so setting a switch from
 * the store sends nothing.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.message.MicSpeakApply;
import com.sysadex.sevennujoom.chat.room.events.FreedomSwitchEvent;
import com.sysadex.sevennujoom.chat.room.events.RoomSettingsMessage;

public class RoomInfoPanel implements ChatPanelController.SlideListener {

    private Context context;
    private TextView nameText;
    private TextView idText;
    private TextView welcomeText;
    private Switch followSwitch;
    private View followLayout;
    private View freedomLayout;
    private View applyButton;
    private Switch freedomSwitch;
    private View editButton;
    private EventSender messageSender;
    private HeadgearAvatarView avatarView;

    public RoomInfoPanel(Context context, EventSender messageSender) {
        this.context = context;
        this.messageSender = messageSender;
    }

    public View createView() {
        View roomInfoView = LayoutInflater.from(context).inflate(R.layout.layout_chat_slide_info, null);
        nameText = (TextView) roomInfoView.findViewById(R.id.text_room_info_name);
        idText = (TextView) roomInfoView.findViewById(R.id.text_room_info_id);
        avatarView = (HeadgearAvatarView) roomInfoView.findViewById(R.id.img_room_info_pic);
        welcomeText = (TextView) roomInfoView.findViewById(R.id.text_room_info_welcome);
        roomInfoView.findViewById(R.id.rl_community).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageSender.sendEvent(ChatEvents.create(2201));
                ChatRoomPageEvents.clickRoomDetailCommunity();
            }
        });
        nameText.setText(RoomStore.getRoomName());
        // The host_id string is a format pattern that receives the room id as its argument.
        idText.setText(String.format(context.getString(R.string.host_id), RoomStore.getRoomId()));
        welcomeText.setText(RoomStore.getWelcome());
        String picUrl = RoomStore.getOwnerPic();
        avatarView.stillBg(picUrl, RoomStore.getOwnerHeadgear(), R.drawable.default_head_0);
        followLayout = roomInfoView.findViewById(R.id.rl_room_info_follow);
        freedomLayout = roomInfoView.findViewById(R.id.rl_room_info_freedom);
        applyButton = roomInfoView.findViewById(R.id.btn_room_info_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users send a MicSpeakApply for this room and the click is recorded;
                // anyone else is sent to the login screen instead.
                if (MyApplication.isLoggedIn()) {
                    messageSender.sendEvent(new MicSpeakApply(RoomStore.getRoomId()));
                    ChatRoomPageEvents.clickRoomDetailApplyTrade();
                } else
                    IntentLauncher.openLogin(context);
            }
        });
        editButton = roomInfoView.findViewById(R.id.img_room_info_eidt);
        freedomSwitch = (Switch) roomInfoView.findViewById(R.id.switch_room_info_freedom);
        freedomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change away from the stored state sends a FreedomSwitchEvent, which
                // carries the current name and welcome text. The setChecked calls below and in
                // refreshInfo copy the stored value, so they send nothing. The click is recorded
                // only when switching on.
                if (RoomStore.isFreedom() != isChecked) {
                    messageSender.sendEvent(new FreedomSwitchEvent(RoomStore.getRoomId(), RoomStore.getRoomName(), RoomStore.getWelcome(), 0, isChecked));
                    if (isChecked)
                        ChatRoomPageEvents.clickRoomDetailFreeTrade();
                }
            }
        });
        freedomSwitch.setChecked(RoomStore.isFreedom());
        followSwitch = (Switch) roomInfoView.findViewById(R.id.switch_room_info_follow);
        followSwitch.setChecked(RoomStore.isFollow());
        followSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a login, a change is undone by setting the switch back to the stored
                // value, and the login screen opens. That reverting setChecked fires this listener
                // again, but the value then matches the store, so nothing happens.
                if (!MyApplication.isLoggedIn()) {
                    if (RoomStore.isFollow() != isChecked) {
                        buttonView.setChecked(RoomStore.isFollow());
                        IntentLauncher.openLogin(context);
                    }
                } else if (RoomStore.isFollow() != isChecked) {
                    // Turning follow on asks for confirmation first; turning it off sends a
                    // RoomSettingsMessage at once, with false and true as its flags.
                    if (!RoomStore.isFollow()) {
                        showFollowDialog();
                    } else {
                        messageSender.sendEvent(new RoomSettingsMessage(RoomStore.getRoomId(), false,
                                true));
                        ChatRoomPageEvents.clickRoomDetailUnfollow();
                    }
                }
            }
        });
        // Applies the initial layout mode from the store's admin type; an admin type of 1 gets the
        // edit controls.
        onPageSelected(RoomStore.getAdminType());
        return roomInfoView;
    }

    public void refreshInfo() {
        nameText.setText(RoomStore.getRoomName());
        welcomeText.setText(RoomStore.getWelcome());
        freedomSwitch.setChecked(RoomStore.isFreedom());
        followSwitch.setChecked(RoomStore.isFollow());
        String picUrl = RoomStore.getOwnerPic();
        // When MyApplication.getLoginInfo(1) equals the room id and the current user has a
        // headgear, that user's own headgear id is shown; otherwise the owner headgear kept in
        // RoomStore is shown.
        int headgearId = MyApplication.getLoginInfo(1).equals(RoomStore.getRoomId()) && MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().headGear != null ?
                MyApplication.getCurrentUser().headGear.getUseId() : RoomStore.getOwnerHeadgear();
        avatarView.stillBg(picUrl, headgearId, R.drawable.default_head_0);
        onStateChanged();
    }

    @Override
    public void onPageSelected(int selectPos) {
        if (selectPos == 1) {
            editButton.setVisibility(View.VISIBLE);
            freedomLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
            // Each call with position 1 sets a new click listener, which replaces the previous
            // one; it sends event 2204 and records the click.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageSender.sendEvent(ChatEvents.create(2204));
                    ChatRoomPageEvents.clickRoomDetailEdit();
                }
            });
        } else {
            editButton.setVisibility(View.GONE);
            freedomLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        }
        onStateChanged();
    }

    private void onStateChanged() {
    }

    public void showFollowDialog() {
        // The Yes button sends a RoomSettingsMessage with flags true and true, and No sends true
        // and false. Only cancelling the dialog resets the switch to the stored follow state, so
        // after either button the switch stays on until refreshInfo rereads the store.
        DialogUtils.createAlertDialogBuilder(context)
                .setMessage(context.getString(R.string.chat_room_follow_tip)).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageSender.sendEvent(new RoomSettingsMessage(RoomStore.getRoomId(), true, true));
            }
        }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                messageSender.sendEvent(new RoomSettingsMessage(RoomStore.getRoomId(), true, false));
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                followSwitch.setChecked(RoomStore.isFollow());
            }
        }).show();
    }
}
