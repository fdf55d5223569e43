package com.sysadex.sevennujoom.android.jsonbean.message;

/**
 * A user won a badge; the room shows who and which.
 */
public class MsgBadgeMarquee extends BaseMessage {
    public String nickName;
    public String badgeName;

    public String getNickName() {
        return nickName;
    }

    public String getBadgeName() {
        return badgeName;
    }
}
