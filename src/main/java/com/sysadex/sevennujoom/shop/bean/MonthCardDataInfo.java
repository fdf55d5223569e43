package com.sysadex.sevennujoom.shop.bean;

/**
 * The month card (dataInfo of /shop/monthcard/banner): its price, the user's card if any, and
 * whether today's coins were taken.
 */
public class MonthCardDataInfo {

    public int id;
    /** Diamonds the card costs. */
    public int price;
    /** When the user's card runs out, in milliseconds; 0 without a card. */
    public long expireTime;
    /** Coins a signed day gives. */
    public int signCoins;
    /** 1 once today's coins were taken. */
    public int signState;
}
