/*
 * A list state with code 2505 holding ApplyUser items converted from MicroPhoneUser. fillUsers
 * replaces the items only when the input is non-null and non-empty, so an empty or null list keeps
 * the previous items. isEnabled depends only on isFinished.
 */
package com.sysadex.sevennujoom.chat.chat.roomlist;

import com.sysadex.sevennujoom.chat.ChatItemList;
import com.sysadex.sevennujoom.chat.chat.uibean.ApplyUser;
import com.sysadex.sevennujoom.chat.jsonbean.MicroPhoneUser;

import java.util.ArrayList;
import java.util.List;

public class ApplyUserList extends ChatItemList<ApplyUser> {

    public ApplyUserList() {
        super(2505);
    }

    public void fillUsers(List<MicroPhoneUser> users) {
        if (users != null && users.size() > 0) {
            this.items = new ArrayList<>();
            for (MicroPhoneUser bean : users) {
                items.add(ApplyUser.cover(bean));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return isFinished();
    }

}
