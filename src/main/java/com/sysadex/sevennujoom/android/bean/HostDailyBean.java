/*
 * Holds one day of a host's figures: balance, diamonds, online time, star levels and the gifts
 * received, split into two lists of SpecialBean. It only stores values through getters and
 * setters. Nothing here computes one field from another, so totals must arrive already worked out.
 */
package com.sysadex.sevennujoom.android.bean;

import java.util.List;

public class HostDailyBean {

    /**
     * balance 主播余额
     * dayTime
     * diamond 砖石
     * hostId
     * onlineTime 时间
     * star 第一星等
     * subStar 次级星等
     */

    private int balance;
    private String dayTime;
    private int diamond;
    private int hostId;
    private int onlineTime;
    private int star;
    private int subStar;
    private int deductionStars;// 第一星等被扣除的部分

    private int giftBalance;
    private List<SpecialBean> listDiamond; // 钻石收礼
    private List<SpecialBean> listGift; // 金豆收礼

    /**
     * hostOnline and onlineTime are separate fields with no link kept between them, as are stars
     * and star; each getter returns only its own field.
     */
    private int hostOnline; // 在线时间
    private int stars;

    private String time;


    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getHostId() {
        return hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getSubStar() {
        return subStar;
    }

    public void setSubStar(int subStar) {
        this.subStar = subStar;
    }

    public int getDeductionStars() {
        return deductionStars;
    }

    public void setDeductionStars(int deductionStars) {
        this.deductionStars = deductionStars;
    }

    public int getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(int giftBalance) {
        this.giftBalance = giftBalance;
    }

    public int getHostOnline() {
        return hostOnline;
    }

    public void setHostOnline(int hostOnline) {
        this.hostOnline = hostOnline;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this bean; it is
     * null if never set.
     */
    public List<SpecialBean> getListDiamond() {
        return listDiamond;
    }

    public void setListDiamond(List<SpecialBean> listDiamond) {
        this.listDiamond = listDiamond;
    }

    /**
     * Same as getListDiamond: the stored list, or null if none was set.
     */
    public List<SpecialBean> getListGift() {
        return listGift;
    }

    public void setListGift(List<SpecialBean> listGift) {
        this.listGift = listGift;
    }
}
