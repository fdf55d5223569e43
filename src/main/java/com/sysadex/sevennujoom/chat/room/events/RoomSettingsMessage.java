/*
 * Event with the fixed code 2700 carrying a room password along with enabled and muted flags.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RoomSettingsMessage extends ChatEvents.Event {

    public String password;
    public boolean enabled;
    public boolean muted;

    public RoomSettingsMessage(String password, boolean enabled, boolean muted) {
        super(2700);
        this.password = password;
        this.enabled = enabled;
        this.muted = muted;
    }
}
