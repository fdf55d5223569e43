/*
 * Holds the settings of one Pk activity as public fields with plain getters. These are its id,
 * name, state and code, the rule title, rule text and link, the versus picture, the teams as
 * PkTekBean entries and a room ranking whose entries carry only a room id (PkRankBean).
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class PkConfigBean {
    public long activityId;
    public String activityName;
    public int activityState;
    public int code;
    /**
     * Kept apart from teamlist, and nothing here checks that this id matches a teamId in it.
     */
    public int currentTeamId;
    public String htmlLink;
    public List<PkRankBean> roomRank;
    public String ruledec;
    public String ruletitle;
    public List<PkTekBean> teamlist;
    public String vsPic;

    public long getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getActivityState() {
        return activityState;
    }

    public int getCode() {
        return code;
    }

    public int getCurrentTeamId() {
        return currentTeamId;
    }

    public String getHtmlLink() {
        return htmlLink;
    }

    public List<PkRankBean> getRoomRank() {
        return roomRank;
    }

    public String getRuledec() {
        return ruledec;
    }

    public String getRuletitle() {
        return ruletitle;
    }

    public List<PkTekBean> getTeamlist() {
        return teamlist;
    }

    public String getVsPic() {
        return vsPic;
    }
}
