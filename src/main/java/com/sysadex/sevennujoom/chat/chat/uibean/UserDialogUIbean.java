package com.sysadex.sevennujoom.chat.chat.uibean;

import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.chat.jsonbean.ChatRoomUser;
import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user card of a room shows.
 */
public class UserDialogUIbean {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int userType;
    public int userLevel;
    public int userVip;
    public int userSex;
    /**
     * Coins the user has received.
     */
    public long userRecCoins;
    public int roomUserType;
    public boolean isBan;
    public boolean isOnMic;
    public boolean followState;
    public String cardPic;
    public String cardHeadPic;
    public List<Badge> userBadge = new ArrayList<Badge>();
    public FamilyInfo unionInfo;

    public static UserDialogUIbean cover(ChatRoomUser u) {
        UserDialogUIbean bean = new UserDialogUIbean();
        if (u == null) {
            return bean;
        }
        bean.userId = u.userId;
        bean.userName = u.userName;
        bean.userPic = u.userPic;
        bean.headgearId = u.headgearId;
        bean.userType = u.userType;
        bean.userLevel = u.userLevel;
        bean.userVip = u.userVip;
        bean.userSex = u.userSex;
        bean.userRecCoins = u.userRecCoins;
        bean.roomUserType = u.roomUserType;
        bean.isBan = u.isBan;
        bean.isOnMic = u.isOnMic;
        bean.followState = u.followState;
        bean.cardPic = u.cardPic;
        bean.cardHeadPic = u.cardHeadPic;
        if (u.userBadge != null) {
            bean.userBadge = u.userBadge;
        }
        bean.unionInfo = u.unionInfo;
        return bean;
    }
}
