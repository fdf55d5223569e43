/*
 * One row of a team's ranklist in PkDataTrankBean: picture, name, count, room id and the surfing
 * value, each read through its getter.
 */
package com.sysadex.sevennujoom.android.bean;

public class PkDataRankBean {
    public String hostPic;
    public String name;
    public int num;
    public int roomId;
    public int surfing;

    public String getHostPic() {
        return hostPic;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSurfing() {
        return surfing;
    }
}
