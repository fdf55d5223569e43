/*
 * Socket message on a user's gift sending: whether it is the first, the fans level and today's
 * fans score.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgFirstSendGift extends BaseMessage {
    public int todayFansScore;
    public int fansLevel;
    public boolean isFirst;
    public int userId;

    public int getFansLevel() {
        return fansLevel;
    }

    public boolean isIsFirst() {
        return isFirst;
    }

    public int getUserId() {
        return userId;
    }

    /** Whether the fans level reached its top, 10. */
    public boolean levelIsTen() {
        // Uses >=, so a level of 11 also counts.
        return fansLevel >= 10;
    }
}
