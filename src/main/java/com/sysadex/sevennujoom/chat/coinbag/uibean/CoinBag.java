package com.sysadex.sevennujoom.chat.coinbag.uibean;

import java.io.Serializable;
import java.util.List;

/**
 * A coin bag sent in a room. status 0 still has coins to catch. Travels in an Intent extra.
 */
public class CoinBag implements Serializable {
    public String id;
    public String senderId;
    public String senderName;
    public String senderPic;
    public int headgearId;
    public int vip;
    public int amount;
    public int quantity;
    public int status;
    /**
     * Coins this user caught, as the server answers.
     */
    public int userGold;
    /**
     * Coins this user caught, as shown.
     */
    public int robGold;
    public List<SubCoinBag> subCoinBagList;

    public String getSenderName() {
        return senderName;
    }
}
