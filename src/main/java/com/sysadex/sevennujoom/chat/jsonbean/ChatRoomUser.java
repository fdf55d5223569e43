package com.sysadex.sevennujoom.chat.jsonbean;

import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

import java.util.List;

/**
 * A user of an audio room as the room user list and the user card requests return it.
 */
public class ChatRoomUser {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userType;
    public int userVip;
    public int userLevel;
    public int userSex;
    public long userRecCoins;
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
     * 1 owner, 3 admin, 2 member of the room.
     */
    public int roomUserType;
    public boolean isBan;
    public boolean followState;
    public String cardPic;
    public String cardHeadPic;
    public FamilyInfo unionInfo;
}
