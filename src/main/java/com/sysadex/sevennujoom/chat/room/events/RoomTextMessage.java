/*
 * Event carrying one text string under a code chosen by the caller.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RoomTextMessage extends ChatEvents.Event {

    public String text;

    public RoomTextMessage(String text, int code) {
        super(code);
        this.text = text;
    }
}
