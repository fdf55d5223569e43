package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Socket message: a user left a mic seat; type 2 when the user was taken off.
 */
public class MsgEndMicBean {
    public int micId;
    public String userId;
    public int type;
}
