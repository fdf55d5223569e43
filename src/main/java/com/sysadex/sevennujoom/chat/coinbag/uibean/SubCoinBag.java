package com.sysadex.sevennujoom.chat.coinbag.uibean;

import java.io.Serializable;

/**
 * One catch of a coin bag: who caught how many coins, and when.
 */
public class SubCoinBag implements Serializable {
    public String userId;
    public String userName;
    public String userPic;
    public int headgearId;
    public int vip;
    public int robGold;
    public long robTime;
}
