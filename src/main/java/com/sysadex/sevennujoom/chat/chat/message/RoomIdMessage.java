/*
 * An Event with the fixed type code 2006 that carries one integer room id.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class RoomIdMessage extends Event {
    public int roomId;

    public RoomIdMessage(int roomId) {
        super(2006);
        this.roomId = roomId;
    }
}
