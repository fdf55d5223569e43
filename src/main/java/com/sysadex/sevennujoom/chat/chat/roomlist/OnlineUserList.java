/*
 * A list state with code 2501 holding OnlineUser items converted from ChatRoomUser. A null or
 * empty input leaves the earlier items in place. Unlike the applicant and speaker lists, it
 * reports enabled only when finished and the items are non-null and non-empty.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineUser;
import com.sysadex.sevennujoom.chat.jsonbean.ChatRoomUser;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserList extends ChatItemList<OnlineUser> {

    public OnlineUserList() {
        super(2501);
    }

    public void fillUsers(List<ChatRoomUser> users) {
        if (users != null && users.size() > 0) {
            this.items = new ArrayList<>();
            for (ChatRoomUser user : users) {
                items.add(OnlineUser.cover(user));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return isFinished() && items != null && items.size() > 0;
    }

}
