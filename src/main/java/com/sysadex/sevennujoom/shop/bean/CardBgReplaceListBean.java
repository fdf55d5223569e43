package com.sysadex.sevennujoom.shop.bean;

/**
 * The card backgrounds the user owns (dataInfo of /filecard/buy/list, a list of these).
 */
public class CardBgReplaceListBean {

    public static class DataInfoBean {
        public int cid;
        public String name;
        public String pic;
        public String picHead;
        public int etype;
        /** 1 for the one worn. */
        public int isWear;
        public long expireTime;
    }
}
