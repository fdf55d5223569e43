package com.sysadex.sevennujoom.union.union.uibean;

import java.util.List;

/**
 * Who got what from a family's bonus bags (dataInfo of /family/exp/index).
 */
public class BonusBagDetailResult {

    public BonusBagData bonusBagData;
    public List<BonusBagDetailData> bonusBagDetailList;

    public static class BonusBagData {
        public int bagTotalCoins;
        public int bonusBagNum;
    }

    public static class BonusBagDetailData {
        public String userName;
        public String headPic;
        public int headgearId;
        public int vip;
        public int getCoinNum;
        public List<Medal> medals;
        /** Level in the family. */
        public int userTitle;
        /** Post in the family. */
        public int userduty;
    }

    public static class Medal {
        public String level;
    }
}
