package com.sysadex.sevennujoom.chat.chat.uibean;

/**
 * The wait list of a live room.
 */
public class OnlineWaitListBean {

    /**
     * One waiting user.
     */
    public static class DataInfoBean {
        public int userId;
        public String headPic;
        public int headgearId;
        public int currentVip;
    }
}
