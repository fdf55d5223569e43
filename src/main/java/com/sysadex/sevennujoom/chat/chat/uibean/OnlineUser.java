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

    public static OnlineUser cover(ChatRoomUser u) {
        OnlineUser user = new OnlineUser();
        user.userId = u.userId;
        user.userName = u.userName;
        user.userPic = u.userPic;
        user.headgearId = u.headgearId;
        user.userType = u.userType;
        user.userVip = u.userVip;
        user.userBadge = u.userBadge;
        user.isOnMic = u.isOnMic;
        user.isMute = u.isMute;
        user.isOnline = u.isOnline;
        user.isPGC = u.isPGC;
        user.isGuest = u.isGuest;
        user.isRoomAdmin = u.isRoomAdmin;
        user.isSuperAdmin = u.isSuperAdmin;
        user.isGuildSuperAdmin = u.isGuildSuperAdmin;
        user.familyIdentity = u.familyIdentity;
        user.familyLevel = u.familyLevel;
        return user;
    }
}
