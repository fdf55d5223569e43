package com.sysadex.sevennujoom.shop.bean;

import java.io.Serializable;

/**
 * One way to buy a good: num days for currentBalance diamonds, once originalBalance.
 */
public class PricePackageBean implements Serializable {

    public int id;
    /** Days the package lasts. */
    public int num;
    public int currentBalance;
    /** The price before a discount; 0 when there is none. */
    public int originalBalance;
}
