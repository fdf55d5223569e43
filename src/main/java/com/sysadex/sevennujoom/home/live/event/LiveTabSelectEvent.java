/*
 * Event with code 3102 carrying a tab position and a selected flag.
 */
package com.sysadex.sevennujoom.home.live.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class LiveTabSelectEvent extends ChatEvents.Event {

    public boolean selected;
    public int position;

    public LiveTabSelectEvent(int position, boolean selected) {
        super(3102);
        this.selected = selected;
        this.position = position;
    }
}
