/*
 * One team in PkConfigBean.teamlist: id, name, picture, a long count and giftIds, kept as one
 * unsplit string.
 */
package com.sysadex.sevennujoom.android.bean;

public class PkTekBean {
    public String giftIds;
    public String name;
    public long num;
    public int teamId;
    public String teamPic;

    public String getGiftIds() {
        return giftIds;
    }

    public String getName() {
        return name;
    }

    public long getNum() {
        return num;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamPic() {
        return teamPic;
    }
}
