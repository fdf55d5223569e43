/*
 * Two int fields, luckId and timeNum, with no logic.
 */
package com.sysadex.sevennujoom.optimize.bean;

public class GiftPackBean {
    public int luckId;
    public int timeNum;
}
