package com.sysadex.sevennujoom.chat.chat;

import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.chat.input.InviteMemberPanel;
import com.sysadex.sevennujoom.chat.chat.input.OnlineUserPanel;

/**
 * The chat room of a guild (room type 4). The guild's id is the room id; its drawer lists the
 * online members, and a guild head may invite members into the room.
 */
public class GuildChatRoomActivity extends ChatRoomActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guild_chat_room;
    }

    @Override
    protected short getRoomType() {
        return 4;
    }

    @Override
    protected boolean isGuildRoom() {
        return true;
    }

    @Override
    protected void addRoomPanels(View root) {
        OnlineUserPanel onlineUserPanel = new OnlineUserPanel(root, sender, this, roomId);
        backHandlers.add(onlineUserPanel);
        registerEventListeners(onlineUserPanel, new InviteMemberPanel(this, sender, roomId));
    }
}
