/*
 * Holds a user by id and nickname, a level, a room id and a time string; each getter returns its
 * field as stored, 0 or null when unset.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionUserLevelUp extends BaseMessage {
    public int level;
    public String nickName;
    public int roomId;
    public String time;
    public String userId;

    public int getLevel() {
        return level;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }
}
