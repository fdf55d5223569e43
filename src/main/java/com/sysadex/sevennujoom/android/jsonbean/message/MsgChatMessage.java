/*
 * A room chat line as sent over the socket: the writer's ids, picture, badges, fans level and
 * family badge, the message with its type, and toUserId. Only some fields have getters; nickName,
 * headgearId and the family fields are read as public fields. Ids here are ints, while MsgDiamond
 * carries userId as a String.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

import java.util.List;

public class MsgChatMessage extends BaseMessage {
    public String familyBadge;
    public String familyLevel;
    public String familyIdentity;
    /**
     * No getter; false when the JSON lacks it.
     */
    public boolean historyType;
    public int rut;
    public int headgearId;
    public List<String> badges;
    public int fansLevel;
    public String message;
    public String nickName;
    public int messageType;
    public String pic;
    public int roomId;
    public int toUserId;
    public int userId;
    public int userType;

    public List<String> getBadges() {
        return badges;
    }

    public int getFansLevel() {
        return fansLevel;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getPic() {
        return pic;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
