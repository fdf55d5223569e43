/*
 * Builds an online-list row from a ChatRoomUser of the room user list answer, keeping the fields
 * the list shows and dropping the rest.
 */
package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.chat.jsonbean.ChatRoomUser;

import java.util.List;

/**
 * One row of a room's online list.
 */
public class OnlineUser {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userType;
    public int userVip;
    public List<Badge> userBadge;
    public boolean isOnMic;
    public boolean isMute;
    public boolean isOnline;
    public boolean isPGC;
    public boolean isGuest;
    public boolean isRoomAdmin;
    public boolean isSuperAdmin;
    public boolean isGuildSuperAdmin;
    public int familyIdentity;
    public int familyLevel;

    /**
     * Copies field by field; the badge list is the source's own list, not a copy, so a change to
     * one shows in the other. Level, sex, coins, card and union info are not carried over. source
     * must not be null, or the first read throws NullPointerException.
     */
    public static OnlineUser cover(ChatRoomUser source) {
        OnlineUser user = new OnlineUser();
        user.userId = source.userId;
        user.userName = source.userName;
        user.userPic = source.userPic;
        user.headgearId = source.headgearId;
        user.userType = source.userType;
        user.userVip = source.userVip;
        user.userBadge = source.userBadge;
        user.isOnMic = source.isOnMic;
        user.isMute = source.isMute;
        user.isOnline = source.isOnline;
        user.isPGC = source.isPGC;
        user.isGuest = source.isGuest;
        user.isRoomAdmin = source.isRoomAdmin;
        user.isSuperAdmin = source.isSuperAdmin;
        user.isGuildSuperAdmin = source.isGuildSuperAdmin;
        user.familyIdentity = source.familyIdentity;
        user.familyLevel = source.familyLevel;
        return user;
    }
}
