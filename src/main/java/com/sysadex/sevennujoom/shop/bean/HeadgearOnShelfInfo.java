package com.sysadex.sevennujoom.shop.bean;

import com.sysadex.sevennujoom.optimize.bean.StoreGood;

import java.util.List;

/**
 * A headgear of the shop (a row of /head/mall/onshelf).
 */
public class HeadgearOnShelfInfo {

    public int id;
    public String name;
    /** 0 when the user does not own it, 1 owned, 2 worn. */
    public int status;
    /** 1 while it is sold. */
    public int isOnShelf;
    /** Who may buy it: 0 anyone, 1 VIP, 2 SVIP, else the picture in furl. */
    public int etype;
    public int eid;
    public String furl;
    public long deadlineTime;
    public List<PricePackageBean> headPricePackages;

    /**
     * The headgear as a good of the gift panel's store.
     */
    public StoreGood parseShopBean() {
        StoreGood good = new StoreGood();
        good.id = id;
        good.price = headPricePackages == null || headPricePackages.isEmpty() ? 0 : headPricePackages.get(0).currentBalance;
        good.isHeadgearData = true;
        good.headgearOnlionState = isOnShelf;
        good.headgearState = status;
        good.eType = etype;
        good.eId = eid;
        good.eUrl = furl;
        good.deadlineTime = deadlineTime;
        good.headPricePackages = headPricePackages;
        return good;
    }
}
