package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

/**
 * Asks RoomEventHandler (code 1011) to save a room's name, welcome text, country and free-mic
 * switch.
 */
public class FreedomSwitchEvent extends ChatEvents.Event {
    public String roomId;
    public String name;
    public String desc;
    public int country;
    public boolean freedom;

    public FreedomSwitchEvent(String roomId, String name, String desc, int country, boolean freedom) {
        super(1011);
        this.roomId = roomId;
        this.name = name;
        this.desc = desc;
        this.country = country;
        this.freedom = freedom;
    }
}
