/*
 * An Event with the fixed type code 2211 that groups a name, an integer index and an EventSender.
 * The constructor sets all three, but they remain public and writable.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.EventSender;

public class NamedItemMessage extends Event {
    public String name;
    public int index;
    public EventSender info;

    public NamedItemMessage(String name, int index, EventSender info) {
        super(2211);
        this.name = name;
        this.index = index;
        this.info = info;
    }
}
