package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Socket message: a user sent a coin bag to the room.
 */
public class MsgCoinBag {
    public String luckyid;
    public String roomId;
    public String userId;
    public String nickName;
    public String userPic;
    public int headgearId;
    public int vip;
    public int userType;
}
