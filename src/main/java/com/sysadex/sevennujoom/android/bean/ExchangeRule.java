/*
 * Holds exchange limits and rates. Only exchangeMoneyRate is kept as a String.
 */
package com.sysadex.sevennujoom.android.bean;

public class ExchangeRule {
    public int diamondLimit;
    public int addRate;
    public int exchangeBalanceRate;
    public String exchangeMoneyRate;
}
