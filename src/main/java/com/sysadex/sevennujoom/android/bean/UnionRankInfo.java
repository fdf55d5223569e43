/*
 * The unions arrive as two lists under dataInfo, one daily and one weekly. bean2RankBean copies
 * the chosen list into RankBean rows flagged isUnionData, so union ranks use the same row type as
 * other ranks.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The top unions of this week and of today; bean2RankBean turns one of the two lists into rank
 * rows.
 */
public class UnionRankInfo extends ResponseDataBase {
    public DataInfo dataInfo;

    public static class DataInfo {
        public List<UnionBean> dailyList;
        public List<UnionBean> weeklyList;
    }

    public static class UnionBean {
        public int familyId;
        public String familyName;
        public String badgeUrl;
        public int level;
        public String score;
        public List<PhotoBean> photoList;

        public int getFamilyId() {
            return familyId;
        }

        public int getLevel() {
            return level;
        }
    }

    public static class PhotoBean {
        public String hostHeadPic;
    }

    public List<RankBean> bean2RankBean(boolean weekly) {
        List<RankBean> ranks = new ArrayList<>();
        // A missing dataInfo or list yields an empty list, never null, so callers can iterate
        // without checks.
        if (dataInfo == null) {
            return ranks;
        }
        List<UnionBean> unions = weekly ? dataInfo.weeklyList : dataInfo.dailyList;
        if (unions == null) {
            return ranks;
        }
        for (int i = 0; i < unions.size(); i++) {
            UnionBean union = unions.get(i);
            RankBean rank = new RankBean();
            rank.isUnionData = true;
            rank.unionData = union;
            rank.unionPhotoList = union.photoList;
            // The rank comes from list position, not from the data, so the list's order is taken
            // as the rank order. For example, the union at index 0 becomes rank 1.
            rank.rank = i + 1;
            rank.headPic = union.badgeUrl;
            rank.nickName = union.familyName;
            // A null score shows as "0"; any other score text is copied as is and never parsed.
            rank.affintyVal = union.score == null ? "0" : union.score;
            ranks.add(rank);
        }
        return ranks;
    }
}
