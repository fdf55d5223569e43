/*
 * Socket message with a diamond number for a room; userId is a String here, not an int.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgDiamond extends BaseMessage {
    public int num;
    public int roomId;
    public String userId;

    public int getNum() {
        return num;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }
}
