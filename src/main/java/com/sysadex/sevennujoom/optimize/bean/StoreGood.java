/*
 * Describes one shop entry: common id, type, price and picture, an optional nested Trigger, and
 * headgear-only fields with their price packages, marked by the isHeadgearData flag. It holds data
 * only; what reads each field is decided by the shop screens.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.sysadex.sevennujoom.shop.bean.PricePackageBean;

import java.util.List;

/**
 * A shop entry (gift, VIP, car, or headgear put in front by ShopManager).
 */
public class StoreGood {
    public int id;
    public int type;
    public int price;
    public String pic;
    /**
     * Holds a nested Trigger with id, name and tip; null when absent.
     */
    public Trigger trriger;

    public boolean isHeadgearData;
    public int headgearOnlionState;
    public int headgearState;
    public int eType;
    public int eId;
    public String eUrl;
    public long deadlineTime;
    public List<PricePackageBean> headPricePackages;

    public static class Trigger {
        public int id;
        public String name;
        public String tip;
    }
}
