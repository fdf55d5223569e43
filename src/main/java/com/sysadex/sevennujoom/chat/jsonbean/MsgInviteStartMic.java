package com.sysadex.sevennujoom.chat.jsonbean;

/**
 * Socket message: a user is invited to start on the mic (type 1), at the given place of the order.
 */
public class MsgInviteStartMic {
    public int type;
    public String userId;
    public int micOrder;
}
