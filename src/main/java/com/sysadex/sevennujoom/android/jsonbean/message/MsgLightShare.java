/*
 * Socket message with a share state for a user in a room; state is not checked.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgLightShare extends BaseMessage {
    public int roomId;
    public int state;
    public int userId;

    public int getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }
}
