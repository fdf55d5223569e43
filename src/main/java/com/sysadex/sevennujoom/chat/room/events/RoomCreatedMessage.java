/*
 * Event with the fixed code 1003 holding a newly created room; CreateRoomActivity opens the chat
 * room for it.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

public class RoomCreatedMessage extends ChatEvents.Event{

    public AudioRoom room;

    public RoomCreatedMessage(AudioRoom room) {
        super(1003);
        this.room = room;
    }
}
