/*
 * Socket message about a gift in a room: gift id and pay type, number, the sender, host name and
 * balances. balance is an int while subBalance is a String, and sendId is a String while userId is
 * an int, so a caller comparing them must convert one.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgFace extends BaseMessage {
    public int balance;
    public int giftId;
    public int giftPayType;
    public String hostName;
    public int number;
    public int roomId;
    public String sendId;
    public String subBalance;
    public int userId;

    public int getBalance() {
        return balance;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getGiftPayType() {
        return giftPayType;
    }

    public String getHostName() {
        return hostName;
    }

    public int getNumber() {
        return number;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSubBalance() {
        return subBalance;
    }

    public int getUserId() {
        return userId;
    }
}
