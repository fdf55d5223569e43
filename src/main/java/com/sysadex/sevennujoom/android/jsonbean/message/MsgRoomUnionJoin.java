/*
 * Has the same fields as the exit message: user id, nickname, room id and time text, each returned
 * unchanged by a getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionJoin extends BaseMessage {
    public String nickName;
    public int roomId;
    public String time;
    public String userId;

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
