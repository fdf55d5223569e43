package com.sysadex.sevennujoom.optimize.bean;

import com.sysadex.sevennujoom.android.bean.AwardBean;

import java.util.List;

/**
 * One gift pack of the static data "box".
 */
public class GiftPackItem {
    public int giftPackId;
    public int giftPackLevel;
    public double giftPackBalance;
    public double giftPackLeaveTime;
    public List<AwardBean> awardList;
}
