package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.chat.jsonbean.MicroPhoneUser;

import java.util.List;

/**
 * One row of the speaking list.
 */
public class SpeakUser {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userVip;
    public List<Badge> userBadge;
    public boolean isSpeaking;

    public static SpeakUser cover(MicroPhoneUser u) {
        SpeakUser user = new SpeakUser();
        user.userId = u.userId;
        user.userName = u.userName;
        user.userPic = u.userPic;
        user.headgearId = u.headgearId;
        user.userVip = u.userVip;
        user.userBadge = u.userBadge;
        user.isSpeaking = u.isSpeaking;
        return user;
    }
}
