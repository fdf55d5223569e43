/*
 * An Event with the fixed type code 2013 that carries one enabled flag, and the constructor always
 * sets it.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class SwitchMessage extends Event {
    public boolean enabled = false;

    public SwitchMessage(boolean enabled) {
        super(2013);
        this.enabled = enabled;
    }
}
