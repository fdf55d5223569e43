/*
 * Logs click events for the chat tab page through EventLogger, keyed as DataSta_Click_TabChatPage_
 * followed by the item.
 */
package com.sysadex.sevennujoom.android.tracking.page;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class TabChatPageTracker extends ClickStat {
    public TabChatPageTracker(String key) {
        super("TabChatPage", key);
    }

    private static void trackEvent(String key) {
        TabChatPageTracker tracker = new TabChatPageTracker(key);
        EventLogger.logEvent(new BaseEvent(tracker.toEventString()));
    }

    /**
     * The position is appended to the key, so loadBanner(2) logs DataSta_Click_TabChatPage_Banner2
     * and each banner slot is a distinct event.
     */
    public static void loadBanner(int position) {
        trackEvent("Banner" + position);
    }

    public static void joinChatRoom() {
        trackEvent("JoinChatRoom");
    }
}
