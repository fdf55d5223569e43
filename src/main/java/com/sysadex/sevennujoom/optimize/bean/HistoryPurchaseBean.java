/*
 * One purchase record: time, balance spent, count, pay type and picture.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class HistoryPurchaseBean {
    public long costTime;
    public long costBalance;
    public int number;
    public int payType;
    public String pic;
}
