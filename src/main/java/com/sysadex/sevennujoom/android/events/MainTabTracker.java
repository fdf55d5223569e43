/*
 * Logs clicks on the main page's top tabs and on each tab's daily and weekly views. A tab click
 * builds a three-segment key from MainPage, TabTop and the tab name. The daily and weekly methods
 * pass a Tab-prefixed name to trackTabDaily or trackTabWeekly, which add it plus Daily or Weekly
 * as the third and fourth segments. Each call logs a new BaseEvent through EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

/**
 * 主页 TabTop 标签的埋点
 */
public class MainTabTracker {

    /**
     * 水晶
     */
    public static void trackCrystalTab() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", "Crystal"));
        EventLogger.logEvent(event);
    }

    /**
     * 嗨币
     */
    public static void trackCoinTab() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", "Coin"));
        EventLogger.logEvent(event);
    }

    /**
     * 钻石
     */
    public static void trackDiamondTab() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", "Diamond"));
        EventLogger.logEvent(event);
    }

    /**
     * 亲密度
     */
    public static void trackAffinityTab() {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", "Affinity"));
        EventLogger.logEvent(event);
    }

    /**
     * 公会
     */
    public static void trackGuildTab() {
        // Guild has only the tab click, with no daily or weekly variant.
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", "Guild"));
        EventLogger.logEvent(event);
    }

    /**
     * 日榜
     */
    private static void trackTabDaily(String key) {
        // Example: trackCrystalDaily passes TabCrystal, so the key is built from MainPage, TabTop,
        // TabCrystal and Daily, whereas the plain tab click uses Crystal.
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", key, "Daily"));
        EventLogger.logEvent(event);
    }

    /**
     * 周榜
     */
    private static void trackTabWeekly(String key) {
        BaseEvent event = new BaseEvent(ClickStat.buildKey("MainPage", "TabTop", key, "Weekly"));
        EventLogger.logEvent(event);
    }

    /**
     * 日榜-水晶
     */
    public static void trackCrystalDaily() {
        trackTabDaily("TabCrystal");
    }

    /**
     * 周榜-水晶
     */
    public static void trackCrystalWeekly() {
        trackTabWeekly("TabCrystal");
    }

    /**
     * 日榜-嗨币
     */
    public static void trackCoinDaily() {
        trackTabDaily("TabCoin");
    }

    /**
     * 周榜-嗨币
     */
    public static void trackCoinWeekly() {
        trackTabWeekly("TabCoin");
    }

    /**
     * 日榜-钻石
     */
    public static void trackDiamondDaily() {
        trackTabDaily("TabDiamond");
    }

    /**
     * 周榜-钻石
     */
    public static void trackDiamondWeekly() {
        trackTabWeekly("TabDiamond");
    }

    /**
     * 日榜-亲密度
     */
    public static void trackAffinityDaily() {
        trackTabDaily("TabAffinity");
    }

    /**
     * 周榜-亲密度
     */
    public static void trackAffinityWeekly() {
        trackTabWeekly("TabAffinity");
    }


}
