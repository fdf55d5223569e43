package com.sysadex.sevennujoom.shop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The card backgrounds of the shop (dataInfo of /filecard/list), with the one the user wears.
 */
public class CardBgShopListBean {

    public static class DataInfoBean {
        public ArrayList<BasicInfoBean> basicInfo;
        /** How many the user owns. */
        public int buyNum;
        /** The one worn; null when none. */
        public BasicInfoBean wear;
    }

    public static class BasicInfoBean {
        /** 0 for the rows that are not cards (title, the user's own card). */
        public int cid;
        public String name;
        /** The card's picture. */
        public String pic;
        /** The frame it puts round the avatar. */
        public String picHead;
        /** Who may buy it: 0 anyone, else the VIP kind. */
        public int etype;
        public int eid;
        public boolean buy;
        public int isWear;
        public long expireTime;
        public int autoPay;
        public List<PricePackageBean> pricePackages;
    }
}
