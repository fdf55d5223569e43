/*
 * Logs click events for the wallet page. Each public method passes a fixed action name to
 * trackPage, which builds an AccountTracker for page AccountPage, turns it into an event string
 * and hands a BaseEvent to EventLogger.
 */
package com.sysadex.sevennujoom.android.events;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

/**
 * 钱包页埋点
 */
public class AccountTracker extends ClickStat {

    public AccountTracker(String action) {
        super("AccountPage", action);
    }

    private static void trackPage(String eventAction) {
        // A new tracker is made on each call, so no state carries over between events.
        AccountTracker tracker = new AccountTracker(eventAction);
        BaseEvent event = new BaseEvent(tracker.toEventString());
        EventLogger.logEvent(event);
    }

    /**
     * 充值
     */
    public static void trackRecharge() {
        trackPage("Recharge");
    }

    /**
     * 充值记录
     */
    public static void trackRechargeRecord() {
        trackPage("RechargeRecord");
    }

    /**
     * 购买记录
     */
    public static void trackPurchaseRecord() {
        trackPage("PurchaseRecord");
    }

    /**
     * 收益
     */
    public static void trackIncome() {
        trackPage("Income");
    }

    /**
     * 收到礼物
     */
    public static void trackReceivedGifts() {
        trackPage("ReceivedGifts");
    }

    /**
     * 返回
     */
    public static void trackReturn() {
        trackPage("Return");
    }

}
