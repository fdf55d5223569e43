/*
 * Plain data holder for one month's income figures, balance and counts; the bonus part comes as a
 * list of named amounts.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class HostIncomeByMonthBean {
    public int rewardIncome;
    public int primaryIncome;
    public int allIncome;
    public int balance;
    public int online;
    public String monthTime;
    /**
     * Each entry pairs a reward name with its amount.
     */
    public List<RewardInfoBean> bonusIncomeList;
    public int diamomd;
    public int exchangeTime;
    public int punishTime;

    public static class RewardInfoBean {
        public String rewardName;
        public int rewardMoney;
    }
}
