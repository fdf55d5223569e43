/*
 * Holds one row of the mic apply list, built by cover from a MicroPhoneUser.
 */
package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.chat.jsonbean.MicroPhoneUser;

import java.util.List;

/**
 * One row of the mic apply list.
 */
public class ApplyUser {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userVip;
    public List<Badge> userBadge;
    public long time;

    /**
     * Copies the fields one by one. userBadge refers to the same list object as the source, so a
     * change to one shows in the other. A null source throws NullPointerException.
     */
    public static ApplyUser cover(MicroPhoneUser source) {
        ApplyUser user = new ApplyUser();
        user.userId = source.userId;
        user.userName = source.userName;
        user.userPic = source.userPic;
        user.headgearId = source.headgearId;
        user.userVip = source.userVip;
        user.userBadge = source.userBadge;
        user.time = source.time;
        return user;
    }
}
