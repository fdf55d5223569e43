/*
 * Holds an activity leaderboard response: the id, state, current time and counters, plus two
 * ranked lists, hostRank and userRank, that share the nested HostRankBean entry type. Every member
 * is a plain field with a getter and setter. Nothing here parses, sorts, trims or checks the
 * values, so counts and list sizes are not kept in step; the sample above pairs userRankNum 10
 * with four userRank entries.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import java.util.List;

/**
 * 活动排行榜
 */
public class ActivityRankBean {

    /**
     * currentTime : 1512977710000
     * activityId : 1
     * userRankNum : 10
     * userRank : [{"nickName":"用户昵称","trendValue":65,"headPic":"66411639282093002.jpg","vip":1,"number":1,"surfing":11},{"nickName":"用户昵称","trendValue":65,"headPic":"66411639282093002.jpg","vip":1,"number":1,"surfing":11},{"nickName":"用户昵称","trendValue":65,"headPic":"66411639282093002.jpg","vip":1,"number":1,"surfing":11},{"nickName":"用户昵称","trendValue":65,"headPic":"66411639282093002.jpg","vip":1,"number":1,"surfing":11}]
     * activityState : 1
     * hostRankNum : 10
     * hostRank : [{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1},{"nickName":"主播昵称","trendValue":655,"headPic":"66411639282093001.jpg","vip":1,"number":1,"surfing":1}]
     * units : 1
     * topType : 2
     * userDisparity : 5
     * curHostNum : 1
     * curUserNum : 2
     * hostDisparity : 5
     */

    /**
     * 活动ID
     */
    private int activityId;

    /**
     * 主播排行榜当前显示数量
     */
    private int hostRankNum;

    /**
     * 活动状态
     * logic_event_state	enum	活动状态（0,尚未开始，1进行中，2已结束，3显示结束-5s，4显示开始-5s）
     * 其他状态隐藏排行榜
     */
    private int activityState;

    /**
     * 用户头像上奖杯显示，0:不显示，1:全部显示，2:显示第一
     */
    private int topType;

    /**
     * 用户当前打赏格子数（钻石，金币等）
     */
    private int curUserNum;

    /**
     * 用户排行显示数量
     */
    private int userRankNum;

    /**
     * 当前时间戳
     */
    private long currentTime;

    /**
     * 格子单位(不同活动显示不同单位，钻石，金币，经验等)
     */
    private int units;

    /**
     * 主播当前消耗格子数（钻石，金币等）
     */
    private int curHostNum;

    /**
     * 主播上榜差距（热门榜）
     */
    private int hostDisparity;

    /**
     * 用户上榜差距（骑士榜）
     */
    private int userDisparity;

    /**
     * 热门榜
     */
    private List<HostRankBean> hostRank;

    /**
     * 骑士榜
     */
    private List<HostRankBean> userRank;

    /**
     * Independent of the size of userRank; a caller that shows userRankNum entries must still
     * guard against a shorter list.
     */
    public int getUserRankNum() {
        return userRankNum;
    }

    public void setUserRankNum(int userRankNum) {
        this.userRankNum = userRankNum;
    }

    public int getHostRankNum() {
        return hostRankNum;
    }

    public void setHostRankNum(int hostRankNum) {
        this.hostRankNum = hostRankNum;
    }

    /**
     * An int code only; no mapping to a unit name happens in this class.
     */
    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Not range-checked: a value outside the five documented states is stored as is, and the
     * caller decides whether to hide the board.
     */
    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public int getCurHostNum() {
        return curHostNum;
    }

    public void setCurHostNum(int curHostNum) {
        this.curHostNum = curHostNum;
    }

    public int getCurUserNum() {
        return curUserNum;
    }

    public void setCurUserNum(int curUserNum) {
        this.curUserNum = curUserNum;
    }

    /**
     * The sample value has 13 digits, the size of an epoch time in milliseconds, while
     * BaseEvent.time is divided down to seconds; convert before comparing the two.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * hostDisparity and userDisparity are stored as sent; no arithmetic with curHostNum,
     * curUserNum or trendValue is done here.
     */
    public int getHostDisparity() {
        return hostDisparity;
    }

    public void setHostDisparity(int hostDisparity) {
        this.hostDisparity = hostDisparity;
    }

    public int getTopType() {
        return topType;
    }

    public void setTopType(int topType) {
        this.topType = topType;
    }

    public int getUserDisparity() {
        return userDisparity;
    }

    public void setUserDisparity(int userDisparity) {
        this.userDisparity = userDisparity;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so changes a caller makes to
     * the list show up in this bean.
     */
    public List<HostRankBean> getHostRank() {
        return hostRank;
    }

    public void setHostRank(List<HostRankBean> hostRank) {
        this.hostRank = hostRank;
    }

    /**
     * Uses the same HostRankBean entry type as hostRank, so both lists carry identical fields.
     */
    public List<HostRankBean> getUserRank() {
        return userRank;
    }

    public void setUserRank(List<HostRankBean> userRank) {
        this.userRank = userRank;
    }

    /**
     * Entry type for both hostRank and userRank; it is static, so it can be created without an
     * outer ActivityRankBean.
     */
    public static class HostRankBean {

    /**
     * nickName : 主播昵称
     * trendValue : 655
     * headPic : 66411639282093001.jpg
     * vip : 1
     * number : 1
     * surfing : 1
     */

        /**
         * 用户昵称
         */
        private String nickName;

        /**
         * 活动格子差值（钻石，金币等）
         */
        private int trendValue;

        /**
         * 头像
         */
        private String headPic;

        /**
         * 0，非VIP 1，普通VIP 2，至尊VIP
         */
        private int vip;

        /**
         * 排名
         */
        private int number;

        /**
         * 用户ID
         */
        private int surfing;

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Rank as sent; the position in the list and number are not checked against each other.
         */
        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getSurfing() {
            return surfing;
        }

        public void setSurfing(int surfing) {
            this.surfing = surfing;
        }

        public int getTrendValue() {
            return trendValue;
        }

        /**
         * Any int is accepted, including 0 and negatives; no sign or range is enforced.
         */
        public void setTrendValue(int trendValue) {
            this.trendValue = trendValue;
        }
    }
}
