/*
 * Event with the fixed code 1012 that carries an audio room together with an isOpen flag for that
 * room.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

public class AudioRoomOpenMessage extends ChatEvents.Event{

    public AudioRoom room;
    public boolean isOpen;

    public AudioRoomOpenMessage(boolean isOpen, AudioRoom room) {
        super(1012);
        this.isOpen = isOpen;
        this.room = room;
    }
}
