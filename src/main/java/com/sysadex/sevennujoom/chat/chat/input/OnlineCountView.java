/*
 * Shows how many users in the chat room are online as a localized label and keeps that number
 * current from chat events. A full user list resets the count to the number of entries marked
 * online, and codes 2704 and 2705 raise or lower it by one, so a later list discards any changes
 * made by those single updates. A switch message hides or shows the whole block. Tapping the block
 * sends event 2205 through the sender it was given.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.SwitchMessage;
import com.sysadex.sevennujoom.chat.chat.roomlist.OnlineUserList;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;

public class OnlineCountView implements EventListener{
    EventSender chatSender;
    private TextView countText;
    private LinearLayout onlineLayout;
    private int maxUsers;
    private int onlineCount = 0;

    public OnlineCountView(View onlineNumView, EventSender chatSender) {
        this.chatSender = chatSender;
        countText = (TextView) onlineNumView.findViewById(R.id.text_online_num);
        ImageView iv = (ImageView) onlineNumView.findViewById(R.id.iv_online_num_arrow);
        // Background alpha runs from 0 to 255, so 128 draws the arrow background at about half
        // opacity.
        iv.getBackground().setAlpha(128);
        onlineLayout = (LinearLayout) onlineNumView.findViewById(R.id.ll_chat_online);
        maxUsers = onlineNumView.getResources().getInteger(R.integer.chat_room_max_users);
        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRoomPageEvents.clickUserList();
                chatSender.sendEvent(ChatEvents.create(2205));
            }
        });
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        // Codes not listed here are ignored. Each cast assumes that the event object sent with
        // that code is of the matching subclass.
        switch (event.getCode()) {

            case 2501:
                updateOnlineList((OnlineUserList) event);
                break;
            case 2705:
                // The decrement is clamped at zero: with a count of 0, a 2705 gives -1, which is
                // reset to 0 before the label is redrawn.
                onlineCount--;
                if (onlineCount <= 0) {
                    onlineCount = 0;
                }
                refreshCount();
                break;
            case 2704:
                onlineCount++;
                refreshCount();
                break;
            case 2013:
                setOnlineVisible((SwitchMessage) event);
                break;
            case 2208:
                maxUsers = RoomStore.getMaxUser();
                refreshCount();
                break;
        }
    }

    private void updateOnlineList(OnlineUserList event) {
        // The count is rebuilt from scratch: for five listed users of whom three are online, the
        // label shows 3, and a failed list shows 0.
        onlineCount = 0;
        if (event.isSuccess()) {
            for (OnlineUser user : event.getItems()) {
                if (user.isOnline) {
                    onlineCount++;
                }
            }
            refreshCount();
        } else {
            refreshCount();
        }
    }

    private void refreshCount() {
        countText.setText(String.format(MyApplication.getInstance().getLocalizedString(R.string.member_number), onlineCount));
    }


    private void setOnlineVisible(SwitchMessage msg) {
        // An enabled switch hides the block and a disabled one shows it; the current visibility is
        // checked first, so a repeated message changes nothing.
        if (msg.enabled && onlineLayout.getVisibility() == View.VISIBLE) {
            onlineLayout.setVisibility(View.GONE);
        } else if (!msg.enabled && onlineLayout.getVisibility() != View.VISIBLE) {
            onlineLayout.setVisibility(View.VISIBLE);
        }
    }
}
