/*
 * Socket message for a user leaving a room; outType is a plain int, not checked.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgExit extends BaseMessage {
    public int outType;
    public int roomId;
    public int userId;

    public int getOutType() {
        return outType;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUserId() {
        return userId;
    }
}
