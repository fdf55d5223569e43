/*
 * One team's entry in PkDataBean.trank: its teamId and num, with its rows as PkDataRankBean.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class PkDataTrankBean {
    public int num;
    public List<PkDataRankBean> ranklist;
    public int teamId;

    public int getNum() {
        return num;
    }

    public List<PkDataRankBean> getRanklist() {
        return ranklist;
    }

    public int getTeamId() {
        return teamId;
    }
}
