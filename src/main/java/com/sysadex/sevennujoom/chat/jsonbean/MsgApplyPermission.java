package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Socket message about mic permission: type 1 a user asks for the mic, 2 granted, 3 refused,
 * 4 withdrawn.
 */
public class MsgApplyPermission {
    public int type;
    public String userId;
    public String optUserId;
    public String optNickName;
}
