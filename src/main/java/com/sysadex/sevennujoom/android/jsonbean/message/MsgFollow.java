/*
 * Socket message with a room's follow count and a state for userId; setState lets the app
 * overwrite state after parsing.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgFollow extends BaseMessage {
    public int followNum;
    public int roomId;
    public int state;
    public int userId;

    public int getFollowNum() {
        return followNum;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public int getUserId() {
        return userId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
