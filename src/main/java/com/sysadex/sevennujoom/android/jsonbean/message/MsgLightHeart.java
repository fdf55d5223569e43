/*
 * Socket message with a heart number for a user in a room.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgLightHeart extends BaseMessage {
    public int number;
    public int roomId;
    public int userId;

    public int getNumber() {
        return number;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUserId() {
        return userId;
    }
}
