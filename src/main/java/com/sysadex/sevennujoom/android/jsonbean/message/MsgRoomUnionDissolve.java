/*
 * Holds an int room id and an unparsed time string, each returned by a getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionDissolve extends BaseMessage {
    public int roomId;
    public String time;

    public int getRoomId() {
        return roomId;
    }

    public String getTime() {
        return time;
    }
}
