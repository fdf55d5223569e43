/*
 * Holds the first-charge state of login as LoginVo, with its nested ActivityVo, beside a people
 * count and a list of award entries, all as public fields.
 */
package com.sysadex.sevennujoom.optimize.bean;

import java.util.List;

/**
 * 首充奖励 (read with Gson by FirstChargeAwardParser).
 */
public class FirstChargeAwardInfo {
    public int peopleNo;
    public LoginVo loginVo;
    public List<AwardVos> awardVos;

    public static class LoginVo {
        public int firstCharge;
        /**
         * Kept as a String, unlike the numeric price and count fields of the awards.
         */
        public String lackBalance;
        public ActivityVo activityVo;
    }

    public static class ActivityVo {
        public String android;
        public String balanceId;
    }

    public static class AwardVos {
        public String configIcon;
        public int configType;
        public double configPrice;
        public int configNum;
    }
}
