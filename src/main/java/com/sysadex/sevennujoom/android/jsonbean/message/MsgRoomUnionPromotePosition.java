/*
 * Holds two users, one by userId and nickName and one by promotionUserId and
 * promotionUserNickName, with an int duties code, its dutiesName text, a room id and a time
 * string. Getters return each field as stored, with null for unset strings and 0 for unset ints.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgRoomUnionPromotePosition extends BaseMessage {
    public int duties;
    public String dutiesName;
    public String nickName;
    public String promotionUserId;
    public String promotionUserNickName;
    public int roomId;
    public String time;
    public String userId;

    public int getDuties() {
        return duties;
    }

    public String getDutiesName() {
        return dutiesName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPromotionUserId() {
        return promotionUserId;
    }

    public String getPromotionUserNickName() {
        return promotionUserNickName;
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
