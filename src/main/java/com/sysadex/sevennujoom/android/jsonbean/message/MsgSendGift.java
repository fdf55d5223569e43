/*
 * Holds gift and user fields, all public; only roomId has a getter, and userId is a String while
 * toUserId is an int.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgSendGift extends BaseMessage {
    public int giftNum;
    public int gpce;
    public String userId;
    public int userIdType;
    public int giftId;
    public String nn;
    public String gpic;
    public String hp;
    public int vl;
    public int fl;
    public int ul;
    public int toUserId;
    public int gtp;
    public int roomId;

    public int getRoomId() {
        return roomId;
    }
}
