/*
 * Handles the chat heartbeat response: when the response code set by BaseParser is 55 and
 * MessageDispatcher reports a logged-in user, it sends event 2610 through the EventSender given at
 * construction.
 */
package com.sysadex.sevennujoom.chat;

import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.optimize.response.BaseParser;

/**
 * Parses the chat heartbeat response.
 */
public class ChatHeartbeat extends BaseParser {

    private EventSender eventSender;

    public ChatHeartbeat(EventSender eventSender){
        this.eventSender = eventSender;
    }

    @Override
    protected void parseData(String data) {
        // Both checks must pass, so a heartbeat arriving after logout sends no event.
        if (code == 55 && MessageDispatcher.getInstance().isLoggedIn()) {
            eventSender.sendEvent(ChatEvents.create(2610));
        }
    }
}
