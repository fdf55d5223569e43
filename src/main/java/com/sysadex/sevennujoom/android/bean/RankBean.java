/*
 * One row of a rank list. The same type serves ordinary rows and union rows, which are told apart
 * by isUnionData. UnionRankInfo.bean2RankBean sets that flag together with unionData and
 * unionPhotoList.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class RankBean {
    public int rank;
    public String headPic;
    public int headgearId;
    public int vip;
    public String familybadgeUrl;
    public int familyId;
    public String nickName;
    public List<String> ranBadge;
    public String affintyVal;
    public int live;
    public int fansLevel;
    public int currenRank;
    public int userId;
    public int userType;
    public int roomId;
    public long consumeCoin;
    public int isLive;
    public boolean isUnionData;
    public UnionRankInfo.UnionBean unionData;
    public List<UnionRankInfo.PhotoBean> unionPhotoList;
}
