/*
 * Fills the room user card from a ChatRoomUser returned by the user card request, keeping the
 * badge list non-null so the card can read it without a check.
 */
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
    /**
     * Starts empty so that a bean built from a null source, or from a user with no badges, still
     * has a list.
     */
    public List<Badge> userBadge = new ArrayList<Badge>();
    public FamilyInfo unionInfo;

    /**
     * A null source gives a bean with null strings, zero numbers, false flags and the empty badge
     * list. Otherwise fields are copied one by one, and the badges and unionInfo share the
     * source's objects.
     */
    public static UserDialogUIbean cover(ChatRoomUser source) {
        UserDialogUIbean bean = new UserDialogUIbean();
        if (source == null) {
            return bean;
        }
        bean.userId = source.userId;
        bean.userName = source.userName;
        bean.userPic = source.userPic;
        bean.headgearId = source.headgearId;
        bean.userType = source.userType;
        bean.userLevel = source.userLevel;
        bean.userVip = source.userVip;
        bean.userSex = source.userSex;
        bean.userRecCoins = source.userRecCoins;
        bean.roomUserType = source.roomUserType;
        bean.isBan = source.isBan;
        bean.isOnMic = source.isOnMic;
        bean.followState = source.followState;
        bean.cardPic = source.cardPic;
        bean.cardHeadPic = source.cardHeadPic;
        if (source.userBadge != null) {
            bean.userBadge = source.userBadge;
        }
        bean.unionInfo = source.unionInfo;
        return bean;
    }
}
