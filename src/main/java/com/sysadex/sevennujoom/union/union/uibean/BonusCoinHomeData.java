package com.sysadex.sevennujoom.union.union.uibean;

import java.util.ArrayList;

/**
 * The bonus bag home (dataInfo of /family/exp/info): today's bonus coins, the bags waiting to be
 * opened and how many coins are missing for the next one.
 */
public class BonusCoinHomeData {

    public BonusCoinData bonusCoinData;
    public int bonusBagNumber;
    public ArrayList<BonusBagData> bonusBagList;
    public int differNum;

    public static class BonusCoinData {
        public int todayBonusCoin;
        public int bonusTimes;
    }

    public static class BonusBagData {
        public int bonusBagId;
        /** Time left to open it, in milliseconds. */
        public long leftTime;
    }
}
