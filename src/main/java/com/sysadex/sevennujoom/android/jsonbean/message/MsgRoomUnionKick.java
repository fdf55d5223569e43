/*
 * Holds the from and to users, each by an id and a name, plus a room id and a time string. It has
 * the same field layout as the ban and unban messages, and each getter returns its value as
 * stored.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionKick extends BaseMessage {
    public String fromUserId;
    public String fromUserName;
    public int roomId;
    public String time;
    public String toUserId;
    public String toUserName;

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getTime() {
        return time;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }
}
