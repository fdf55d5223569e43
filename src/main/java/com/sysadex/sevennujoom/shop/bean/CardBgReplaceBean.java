package com.sysadex.sevennujoom.shop.bean;

/**
 * The answer to wearing another card background (dataInfo of /filecard/change).
 */
public class CardBgReplaceBean {

    public static class DataInfoBean {
        /** The card now worn. */
        public int cid;
        public String pic;
        public String picHead;
    }
}
