/*
 * An Event with the fixed type code 2900 that carries a single integer code.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class RoomLevelMessage extends Event {
    public int code;

    public RoomLevelMessage(int code) {
        super(2900);
        this.code = code;
    }
}
