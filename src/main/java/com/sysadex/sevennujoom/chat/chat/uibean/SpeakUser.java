/*
 * Builds a speaking-list row from a MicroPhoneUser of the mic requests.
 */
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

    /**
     * Copies field by field, sharing the source's badge list and dropping the apply time; source
     * must not be null.
     */
    public static SpeakUser cover(MicroPhoneUser source) {
        SpeakUser user = new SpeakUser();
        user.userId = source.userId;
        user.userName = source.userName;
        user.userPic = source.userPic;
        user.headgearId = source.headgearId;
        user.userVip = source.userVip;
        user.userBadge = source.userBadge;
        user.isSpeaking = source.isSpeaking;
        return user;
    }
}
