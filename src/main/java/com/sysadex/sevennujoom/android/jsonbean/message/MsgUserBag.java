/*
 * Holds a number and a specialType, both ints, each returned by a getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUserBag extends BaseMessage {
    public int number;
    public int specialType;

    public int getNumber() {
        return number;
    }

    public int getSpecialType() {
        return specialType;
    }
}
