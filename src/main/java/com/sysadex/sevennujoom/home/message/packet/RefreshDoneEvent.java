/*
 * Event with code 3113 that MessageTabsAdapter sends after a finished list response, naming which
 * tab finished refreshing.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RefreshDoneEvent extends ChatEvents.Event {

    public int tabIndex;

    public RefreshDoneEvent(int tabIndex) {
        super(3113);
        this.tabIndex = tabIndex;
    }
}
