package com.sysadex.sevennujoom.android.bean;

import java.util.List;

/**
 * A room's coin contribution (affinity) ranks: today's and the total list with the user's own row.
 */
public class AffinityInfo {
    public int code;
    public AffinityBean dataInfo;

    public static class AffinityBean {
        public int crystal;
        public int totalFansScore;
        public RankListBean todayRankBean;
        public RankListBean totalRankBean;
    }

    public static class RankListBean {
        public List<RankBean> rankBeenList;
        public RankBean userRankBean;
    }
}
