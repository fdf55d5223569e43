/*
 * Event that carries one integer value under a code chosen by the caller.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RoomIntMessage extends ChatEvents.Event{
    public int value;

    public RoomIntMessage(int value, int code) {
        super(code);
        this.value = value;
    }
}
