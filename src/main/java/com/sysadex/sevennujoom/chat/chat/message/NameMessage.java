/*
 * An Event with the fixed type code 2714 that carries a single name string.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class NameMessage extends Event {
    public String name;

    public NameMessage(String name) {
        super(2714);
        this.name = name;
    }
}
