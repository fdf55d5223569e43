/*
 * Logs click events from the user center and nearby pages. Most methods pass a fixed action to
 * trackPage, which wraps a new ActionTracker for page UserCenterPage and logs its event string.
 * trackActivityEntry maps an activity name to one of those methods. The methods from
 * trackMessagesPageReturn on skip the tracker: they build the key with ClickStat.buildKey under
 * another page name, such as UserCenterMessagesPage, RechargePage, VipPage or MyGaragePage, and
 * then log a BaseEvent through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

/**
 * 个人中心页的埋点
 */
public class ActionTracker extends ClickStat {

    public ActionTracker(String action) {
        super("UserCenterPage", action);
    }

    private static void trackPage(String eventAction) {
        // A fresh tracker per call keeps events independent; only the action differs between
        // callers.
        ActionTracker tracker = new ActionTracker(eventAction);
        BaseEvent event = new BaseEvent(tracker.toEventString());
        EventLogger.logEvent(event);
    }

    /**
     * 签到
     */
    public static void trackSign() {
        trackPage("Sign");
    }

    /**
     * 钱包页
     */
    public static void trackAccount() {
        trackPage("Account");
    }

    /**
     * 商城
     */
    public static void trackMall() {
        trackPage("Mall");
    }

    /**
     * 公会
     */
    public static void trackGuild() {
        trackPage("Guild");
    }

    /**
     * 消息中心
     */
    public static void trackMessages() {
        trackPage("Messages");
    }

    /**
     * 关注
     */
    public static void trackFollowing() {
        trackPage("Following");
    }

    /**
     * 粉丝页
     */
    public static void trackFollowers() {
        trackPage("Followers");
    }

    /**
     * 任务
     */
    public static void trackTasks() {
        trackPage("Tasks");
    }

    /**
     * 小视频
     */
    public static void trackVideo() {
        trackPage("Video");
    }

    /**
     * 赞过
     */
    public static void trackLike() {
        trackPage("Like");
    }

    /**
     * VIP
     */
    public static void trackVip() {
        trackPage("Vip");
    }

    /**
     * 我的车库
     */
    public static void trackMyGarage() {
        trackPage("MyGarage");
    }

    /**
     * 徽章等级
     */
    public static void trackBadgeLevel() {
        trackPage("BadgeLevel");
    }

    /**
     * 用户设置
     */
    public static void trackUserSetting() {
        trackPage("UserSetting");
    }

    public static void trackActivityEntry (String belongActivity) {
        // Names are matched exactly and case-sensitively, and an unknown or null name logs
        // nothing. Example: "ShopActivity" logs the Mall action on UserCenterPage through
        // trackMall.
        if ("MessageActivity".equals(belongActivity)) { // 消息中心
            trackMessages();
        } else if ("RechargeChannelActivity".equals(belongActivity)) { // 充值页
            trackRecharge();
        } else if ("setting".equals(belongActivity)) {  // 设置
            trackUserSetting();
        } else if ("MyVipActivity".equals(belongActivity)) {  // VIP
            trackVip();
        } else if ("TaskActivity".equals(belongActivity)) {  // 任务
            trackTasks();
        } else if ("GarageActivityNew".equals(belongActivity)) { // 车库
            trackMyGarage();
        } else if ("HelpActivity".equals(belongActivity)) {
            // HelpActivity is counted as the BadgeLevel action.
            trackBadgeLevel();
        } else if ("BalanceActivityNew".equals(belongActivity)) {  // 我的钱包
            trackAccount();
        } else if ("ShopActivity".equals(belongActivity)) {  // 商城
            trackMall();
        } else if ("UnionDetailActivity".equals(belongActivity)) {  // 公会
            trackGuild();
        }
    }

    /**
     * 返回
     */
    public static void trackReturn() {
        trackPage("Return");
    }

    /**
     * 更多
     */
    public static void trackMore() {
        trackPage("More");
    }

    /**
     * 消息通知
     */
    public static void trackNews() {
        trackPage("News");
    }

    /**
     * 设置
     */
    public static void trackSetting() {
        // Logs the same UserSetting action as trackUserSetting, so the two calls produce identical
        // events.
        trackPage("UserSetting");
    }

    /**
     * 个人资料
     */
    public static void trackUserProfile() {
        trackPage("UserProfile");
    }

    /**
     * 聊天室
     */
    public static void trackChatRoom() {
        trackPage("ChatRoom");
    }

    /**
     * 直播间
     */
    public static void trackLiveRoom() {
        trackPage("LiveRoom");
    }

    /**
     * 粉丝
     */
    public static void trackFans() {
        trackPage("Fans");
    }

    /**
     * 充值页
     */
    public static void trackRecharge() {
        // Logs Recharge under UserCenterPage; AccountTracker.trackRecharge logs the same action
        // under AccountPage.
        trackPage("Recharge");
    }

    /**
     * 个人中心关注列表页
     */
    public static void trackUserCenterFollow() {
        trackPage("userCenterFollow");
    }

    /**
     * 消息中心返回
     */
    public static void trackMessagesPageReturn() {
        String action = "Return";
        String pageName = "UserCenterMessagesPage";
        // The key is built directly from the page and action strings, without a tracker instance.
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 消息
     */
    public static void trackMessagesPageMessages() {
        String action = "Messages";
        String pageName = "UserCenterMessagesPage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 通知
     */
    public static void trackMessagesPageNotifications() {
        String action = "Notifucations";
        String pageName = "UserCenterMessagesPage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 加入
     */
    public static void trackMessagesPageJoin() {
        String action = "Join";
        String pageName = "UserCenterMessagesPage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 充值页-返回
     */
    public static void trackRechargePageReturn() {
        String action = "Return";
        String pageName = "RechargePage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 充值页-点击充值方式
     */
    public static void trackRechargePageClick(String rechargeType) {
        // The caller's rechargeType becomes the action unchanged, so each recharge method gets its
        // own key under RechargePage.
        String action = rechargeType;
        String pageName = "RechargePage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * VIP页购买
     */
    public static void trackVipPageBuy() {
        // trackGaragePageBuy also uses Buy; the page name keeps the two keys apart.
        String action = "Buy";
        String pageName = "VipPage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 车库页-我的车库
     */
    public static void trackGaragePageMyGarage() {
        String action = "MyGarage";
        // The three garage methods share page MyGaragePage and differ only in the action.
        String pageName = "MyGaragePage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 车库页-商店
     */
    public static void trackGaragePageStore() {
        String action = "Sotre";
        String pageName = "MyGaragePage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }

    /**
     * 车库页-购买
     */
    public static void trackGaragePageBuy() {
        String action = "Buy";
        String pageName = "MyGaragePage";
        String key = ClickStat.buildKey(pageName, action);
        BaseEvent event = new BaseEvent(key);
        EventLogger.logEvent(event);
    }
}
