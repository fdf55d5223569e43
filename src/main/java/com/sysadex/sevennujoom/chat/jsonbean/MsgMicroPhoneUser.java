package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Socket message: a user took a mic seat.
 */
public class MsgMicroPhoneUser {
    public int microphoneId;
    public String userId;
    public String nickName;
    public String userPic;
    public int headgearId;
    public int vip;
}
