/*
 * An Event with the fixed type code 2901 that carries one integer mode value.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class ModeChangeMessage extends Event {
    public int mode;

    public ModeChangeMessage(int mode) {
        super(2901);
        this.mode = mode;
    }
}
