package com.sysadex.sevennujoom.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The emoji packs of the shop (dataInfo of /face/getFaceList).
 */
public class ExpressionListBean {

    public static class DataInfoBean implements Serializable {
        public List<ListBean> list;
    }

    /**
     * One pack; handed to its detail screen as an extra.
     */
    public static class ListBean implements Serializable {
        public int gid;
        public GoodBaseInfoBean goodBaseInfo;
        /** 1 while the user owns it. */
        public int inUse;
        /** When the user's pack runs out, in milliseconds. */
        public long expiredTime;
        /** 1 when it renews by itself. */
        public int autoPay;
        public int etype;
        public int eid;
        public List<PricePackageBean> pricePackages;
    }

    public static class GoodBaseInfoBean implements Serializable {
        public String name;
        /** The pack's icon. */
        public String gifPic;
        /** The pack's banner. */
        public String pic;
        /** JSON text with the pack's author, read as Config. */
        public String config;
        /** 1 while it is sold. */
        public int isOnShelf;
    }

    public static class Config {
        public String author;
    }
}
