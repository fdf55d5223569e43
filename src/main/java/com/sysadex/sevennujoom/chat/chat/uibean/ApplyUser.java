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

    public static ApplyUser cover(MicroPhoneUser u) {
        ApplyUser user = new ApplyUser();
        user.userId = u.userId;
        user.userName = u.userName;
        user.userPic = u.userPic;
        user.headgearId = u.headgearId;
        user.userVip = u.userVip;
        user.userBadge = u.userBadge;
        user.time = u.time;
        return user;
    }
}
