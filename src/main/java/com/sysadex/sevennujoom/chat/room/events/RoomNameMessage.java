/*
 * Event with the fixed code 1009 carrying one content string.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RoomNameMessage extends ChatEvents.Event{

    public String content;

    public RoomNameMessage(String content) {
        super(1009);
        this.content = content;
    }
}
