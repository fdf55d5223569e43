/*
 * Sends a click event with category "twitter", the caller's message and the session's user id as
 * text to EventLogger.
 */
package com.sysadex.sevennujoom.android.views;

import com.sysadex.sevennujoom.android.events.EventLogger;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Logs which Twitter account a session belongs to.
 */
public class SessionRecorder {

    public static void recordSessionActive(String message, TwitterSession session) {
        // A null session still logs the event, with an empty extra in place of the user id.
        EventLogger.logClickWithExtra("twitter", message, session == null ? "" : String.valueOf(session.getUserId()));
    }
}
