/*
 * Holds three ints, balance, returnBalance and vip, each returned by its getter; unset values read
 * 0.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUserNotice extends BaseMessage {
    public int balance;
    public int returnBalance;
    public int vip;

    public int getBalance() {
        return balance;
    }

    public int getReturnBalance() {
        return returnBalance;
    }

    public int getVip() {
        return vip;
    }
}
