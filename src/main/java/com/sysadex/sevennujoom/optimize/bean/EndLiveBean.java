/*
 * Pairs the response code with DataInfo, which holds the audience, fans, time, gift, diamond and
 * star figures of an ended live as plain fields.
 */
package com.sysadex.sevennujoom.optimize.bean;

/**
 * 直播结算: the whole gbjsNew response.
 */
public class EndLiveBean {
    public int code;
    public DataInfo dataInfo;

    public static class DataInfo {
        public int zeroCrossFlag;
        public int audienceNum;
        public int newFansNum;
        public int onlineTime;
        public int mOnlineTime;
        public long giftBalance;
        public long mGiftBalance;
        public long diamond;
        public int starNum;
        public int mStarNum;
    }
}
