package com.sysadex.sevennujoom.shop.bean;

/**
 * What signing in with the month card gave (dataInfo of /shop/monthcard/sign).
 */
public class MonthCardSignInfo {

    public int coins;
}
