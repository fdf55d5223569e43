/*
 * Event pairing an enabled flag with either a room or a count, depending on which constructor is
 * used; the other field keeps its default, null for room or 0 for count, and the caller picks the
 * code.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.jsonbean.AudioRoom;

public class AudioRoomStateMessage extends ChatEvents.Event{
    public boolean enabled;
    public AudioRoom room;
    public int count;

    public AudioRoomStateMessage(boolean enabled, int code, AudioRoom room) {
        super(code);
        this.enabled = enabled;
        this.room = room;
    }

    public AudioRoomStateMessage(boolean enabled, int count,int code) {
        super(code);
        this.enabled = enabled;
        this.count = count;
    }
}
