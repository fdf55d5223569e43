/*
 * Holds one month of a host's income: the total, base pay, performance pay, primary and reward
 * income, and the per-day records as a list of HostDailyBean. Like the daily bean, it only stores
 * values. allIncome is not derived from or checked against its parts, and the day list is not
 * summed.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class HostMonthBean {


    /**
     * online
     * allIncome 本月总收入
     * balance  余额
     * baseMoney 基本工资
     * dayIncomeList
     * hostId
     * monthTime
     * percentageMoney 绩效工资
     * primaryIncome 基本收入
     * rewardIncome 奖元
     * star
     */
    private int online;
    private int allIncome;
    private int balance;
    private int baseMoney;
    private int hostId;
    /**
     * monthTime is a String kept exactly as received, with no parsing into a date.
     */
    private String monthTime;
    private int percentageMoney;
    private int primaryIncome;
    private int rewardIncome;
    private int star;
    /**
     * Each element is one day's HostDailyBean; the list is null if never set and is returned
     * without copying by getDayIncomeList.
     */
    private List<HostDailyBean> dayIncomeList;

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getAllIncome() {
        return allIncome;
    }

    public void setAllIncome(int allIncome) {
        this.allIncome = allIncome;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getBaseMoney() {
        return baseMoney;
    }

    public void setBaseMoney(int baseMoney) {
        this.baseMoney = baseMoney;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public int getPercentageMoney() {
        return percentageMoney;
    }

    public void setPercentageMoney(int percentageMoney) {
        this.percentageMoney = percentageMoney;
    }

    public int getPrimaryIncome() {
        return primaryIncome;
    }

    public void setPrimaryIncome(int primaryIncome) {
        this.primaryIncome = primaryIncome;
    }

    public int getRewardIncome() {
        return rewardIncome;
    }

    public void setRewardIncome(int rewardIncome) {
        this.rewardIncome = rewardIncome;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public List<HostDailyBean> getDayIncomeList() {
        return dayIncomeList;
    }

    public void setDayIncomeList(List<HostDailyBean> dayIncomeList) {
        this.dayIncomeList = dayIncomeList;
    }
}
