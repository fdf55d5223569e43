/*
 * Logs click events for the chat related page through EventLogger, one per public method, with
 * keys such as DataSta_Click_ChatRelatedPage_CreateChatRoom.
 */
package com.sysadex.sevennujoom.android.tracking.page;

import com.sysadex.sevennujoom.android.jsonbean.BaseEvent;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.tracking.base.ClickStat;

public class ChatRelatedPageTracker extends ClickStat {
    public ChatRelatedPageTracker(String key) {
        super("ChatRelatedPage", key);
    }

    /**
     * Builds a new tracker per event, since each builder's text is fixed at construction.
     */
    private static void trackEvent(String key) {
        ChatRelatedPageTracker tracker = new ChatRelatedPageTracker(key);
        EventLogger.logEvent(new BaseEvent(tracker.toEventString()));
    }

    public static void createChatRoom() {
        trackEvent("CreateChatRoom");
    }

    public static void joinChatRoom() {
        trackEvent("JoinChatRoom");
    }
}
