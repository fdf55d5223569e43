/*
 * Holds four int values, bl, ctd, num and roomId, each returned unchanged by its getter; a value
 * never set reads as 0.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgReciveExclusiveGift extends BaseMessage {
    public int bl;
    public int ctd;
    public int num;
    public int roomId;

    public int getBl() {
        return bl;
    }

    public int getCtd() {
        return ctd;
    }

    public int getNum() {
        return num;
    }

    public int getRoomId() {
        return roomId;
    }
}
