/*
 * One entry of PkConfigBean.roomRank, holding only a room id.
 */
package com.sysadex.sevennujoom.android.bean;

public class PkRankBean {
    public int roomId;

    public int getRoomId() {
        return roomId;
    }
}
