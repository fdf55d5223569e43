/*
 * Holds a level, a room id and a time string, each read through a getter; unset ints read 0.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionLevelUp extends BaseMessage {
    public int level;
    public int roomId;
    public String time;

    public int getLevel() {
        return level;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getTime() {
        return time;
    }
}
