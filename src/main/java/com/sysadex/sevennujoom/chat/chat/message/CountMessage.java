/*
 * An Event with the fixed type code 2214 that carries a single integer count.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class CountMessage extends Event {
    public int count;

    public CountMessage(int count) {
        super(2214);
        this.count = count;
    }
}
