/*
 * Event carrying one page of audio rooms and a hasMore flag for whether further pages exist; the
 * caller picks the code, so one class serves several codes.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

import java.util.List;

public class AudioRoomListMessage extends ChatEvents.Event {
    public List<AudioRoom> rooms;
    public boolean hasMore;
    public AudioRoomListMessage(boolean more,List<AudioRoom> rooms, int code) {
        super(code);
        this.hasMore = more;
        this.rooms = rooms;
    }


}
