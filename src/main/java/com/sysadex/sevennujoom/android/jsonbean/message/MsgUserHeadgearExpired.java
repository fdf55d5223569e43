/*
 * Holds a headgear id and a user id, both ints, each read by a getter.
 */
package com.sysadex.sevennujoom.android.jsonbean.message;

public class MsgUserHeadgearExpired extends BaseMessage {
    public int headgearId;
    public int userId;

    public int getHeadgearId() {
        return headgearId;
    }

    public int getUserId() {
        return userId;
    }
}
