/*
 * Sends each reported step through EventLogger as a click event of one fixed page, with an action
 * name and an optional extra string in which several values are joined with '#'. The only state is
 * the time a foreground stretch began: start sets it, and stop reads it, reports the elapsed
 * milliseconds and clears it. So stop logs something only after a start.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.sysadex.sevennujoom.android.events.EventLogger;

/**
 * Reports the steps that lead to coins being bought and spent (sign-ups, logins, watching,
 * gifts, messages, recharges) as click events of the page "CoinReporter", batched by EventLogger.
 */
public class CoinReporter {
    static final String PAGE = "CoinReporter";

    /**
     * Wall-clock millis of the last start; 0 means no open stretch, so a second stop without a new
     * start logs nothing.
     */
    private static long sessionStart;

    private static void log(String action, String extra) {
        EventLogger.logClickWithExtra(PAGE, action, extra);
    }

    public static void init(Context context) {
        log("app_start", null);
    }

    /** An activity came to the front. */
    public static void start() {
        sessionStart = System.currentTimeMillis();
    }

    /** The activity left the front; the time it was shown is reported. */
    public static void stop() {
        // Example: start at 10000 and stop at 13500 logs "session" with extra "3500".
        if (sessionStart > 0) {
            log("session", String.valueOf(System.currentTimeMillis() - sessionStart));
            sessionStart = 0;
        }
    }

    public static void report() {
        log("report", null);
    }

    public static void report(String type) {
        log("report", type);
    }

    public static void report(String roomId, String userId) {
        // Extra is roomId#userId; a null id is joined as the text "null".
        log("enter_room", roomId + "#" + userId);
    }

    /** A recharge of amount by the user. */
    public static void report(double amount, String userId) {
        // A double prints with a decimal point, so amount 5 and user u1 give "5.0#u1".
        log("recharge", amount + "#" + userId);
    }

    public static void reportUserId(String userId) {
        log("recharge_channel", userId);
    }

    public static void reportLogin(String loginType) {
        log("login", loginType);
    }

    public static void reportNewUser(String userId) {
        log("new_user", userId);
    }

    public static void reportReturnUser(String userId) {
        log("return_user", userId);
    }

    public static void reportGiftSent(String userId, String giftId) {
        log("gift_sent", userId + "#" + giftId);
    }

    public static void onQuickGiftClick(String userId, String giftId) {
        log("quick_gift_click", userId + "#" + giftId);
    }

    public static void onGiftSent(String userId, String giftId) {
        log("quick_gift_sent", userId + "#" + giftId);
    }

    public static void onSendMessageClick() {
        log("send_message_click", null);
    }

    public static void onMessageSent() {
        log("message_sent", null);
    }

    public static void reportGuestWatchTime(int roomId, long time) {
        log("guest_watch", roomId + "#" + time);
    }

    public static void reportWatchTime(int roomId, String userId, long time) {
        // Extra is room#user#time, e.g. 12#u1#3000.
        log("watch", roomId + "#" + userId + "#" + time);
    }

    public static void reportActivityOpen() {
        log("activity_open", null);
    }

    public static void reportBannerClick() {
        log("banner_click", null);
    }

    public static void reportVipBuyShow(String userId, String goodType) {
        log("vip_buy_show", userId + "#" + goodType);
    }

    public static void reportVipBuySuccess(String userId, String goodType) {
        log("vip_buy_success", userId + "#" + goodType);
    }
}
