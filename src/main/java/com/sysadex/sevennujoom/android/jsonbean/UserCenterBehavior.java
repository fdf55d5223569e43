package com.sysadex.sevennujoom.android.jsonbean;

import com.sysadex.sevennujoom.optimize.bean.FamilyInfo;

/**
 * What the user centre shows of a user: profile, union, chat room, live state, counts, unread
 * messages and whether the viewer follows them.
 */
public class UserCenterBehavior {
    public UserCenterInfo info;
    public FamilyInfo familyInfo;
    public UserCenterInfoChat chatInfo;
    public int roomIsLive;
    public int isLive;
    public int posts;
    public int following;
    public int folloers;
    public UserMsgCount msg;
    public UserCenterInfoFollow followStatus;
}
