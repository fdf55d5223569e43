/*
 * Event carrying a room's name, password and integer type under a code chosen by the caller.
 */
package com.sysadex.sevennujoom.chat.room.events;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class RoomInfoMessage extends ChatEvents.Event{

    public String roomName;
    public String roomPassword;
    public int roomType;

    public RoomInfoMessage(String roomName, String roomPassword,int roomType, int code) {
        super(code);
        this.roomName = roomName;
        this.roomPassword= roomPassword;
        this.roomType = roomType;
    }
}
