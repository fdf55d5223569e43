/*
 * Socket message for a kick in a room: the acting user (userId, nickName), the target (toUserId,
 * toNickName), the admin type and a time as a long. Its fields match MsgMute's one for one.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgKick extends BaseMessage {
    public int adminType;
    public String nickName;
    public int roomId;
    public long time;
    public String toNickName;
    public int toUserId;
    public int userId;

    public int getAdminType() {
        return adminType;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getTime() {
        return time;
    }

    public String getToNickName() {
        return toNickName;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getUserId() {
        return userId;
    }
}
