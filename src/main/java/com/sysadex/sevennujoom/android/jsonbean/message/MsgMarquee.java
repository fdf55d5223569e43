/*
 * Marquee message built on RoomMessage: by nickname, who sent how many of which gift id to whom.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgMarquee extends RoomMessage {
    public int giftId;
    public String nickName;
    public int number;
    public String toNickName;

    public int getGiftId() {
        return giftId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNumber() {
        return number;
    }

    public String getToNickName() {
        return toNickName;
    }
}
