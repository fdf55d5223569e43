package com.sysadex.sevennujoom.android.bean;

import com.sysadex.sevennujoom.shop.bean.PricePackageBean;

import java.util.List;

/**
 * A good to buy on the payment screen: what it is (category, gid), how it shows, and its price
 * packages. Passed to PaymentActivity as JSON.
 */
public class PaymentBean {
    /** The /mall/shop/buy category, as PaymentDialog sends it: 1 headgear, 2 emoji pack, 3 card background. */
    public int category = 2;
    public int gid;
    public String name;
    public String pic;
    public int autoPay;
    public int etype;
    public int eid;
    public CardBgInfo cardBgInfo;
    public List<PricePackageBean> pricePackages;

    public PaymentBean() {
    }

    public PaymentBean(int gid, String name, String pic, int autoPay, int etype, int eid, List<PricePackageBean> pricePackages) {
        this.gid = gid;
        this.name = name;
        this.pic = pic;
        this.autoPay = autoPay;
        this.etype = etype;
        this.eid = eid;
        this.pricePackages = pricePackages;
    }

    public PaymentBean(int gid, int autoPay, int etype, int eid, CardBgInfo cardBgInfo, List<PricePackageBean> pricePackages) {
        this(gid, null, null, autoPay, etype, eid, pricePackages);
        this.cardBgInfo = cardBgInfo;
        this.category = 3;
    }

    public static class CardBgInfo {
        public String avatarBgUrl;
        public String cardBgUrl;
    }
}
