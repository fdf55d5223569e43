/*
 * Holds the donor list as parsed from a response: one DrBean per donor, with the amount, avatar,
 * badges and the donor's family level and post.
 */
package com.sysadex.sevennujoom.union.union.uibean;

import java.util.List;

/**
 * The family's donors, most first (dataInfo of /family/donation/record).
 */
public class DonateRankBean {

    public List<DrBean> dr;

    public static class DrBean {
        public int userId;
        public String userName;
        public String avatar;
        public int headgearId;
        public int vipType;
        public int donateMoney;
        public List<String> badgeList;
        public int unionUserLevel;
        public int unionJob;
    }
}
