package com.sysadex.sevennujoom.android.bean;

import java.util.List;

/**
 * The daily rank lists: hosts by crystals received and users by coins spent.
 */
public class RankDailyMainInfo extends ResponseDataBase {
    public DataInfo dataInfo;

    public static class DataInfo {
        public RankListBean crystalListBean;
        public RankListBean coinListBean;
    }

    public static class RankListBean {
        public List<RankBean> currenList;
    }
}
