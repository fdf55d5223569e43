/*
 * Logs click events for the chat page. Each public method passes a fixed item key to trackEvent,
 * which builds "DataSta_Click_ChatPage_<key>" and hands it to EventLogger inside a BaseEvent.
 */
package com.sysadex.sevennujoom.android.tracking.page;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class ChatPageTracker extends ClickStat {
    public ChatPageTracker(String key) {
        super("ChatPage", key);
    }

    private static void trackEvent(String key) {
        ChatPageTracker tracker = new ChatPageTracker(key);
        EventLogger.logEvent(new BaseEvent(tracker.toEventString()));
    }

    public static void openSearch() {
        trackEvent("Search");
    }

    public static void openMessages() {
        trackEvent("Messages");
    }

    public static void openTabRelated() {
        trackEvent("TabRelated");
    }

    public static void openTabChat() {
        trackEvent("TabChat");
    }

    /**
     * Logs the key DataSta_Click_ChatPage_HeadgearBUY, with BUY in capitals exactly as passed.
     */
    public static void openHeadgearBuy() {
        trackEvent("HeadgearBUY");
    }
}
