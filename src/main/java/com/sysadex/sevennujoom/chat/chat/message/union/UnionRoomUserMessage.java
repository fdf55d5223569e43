/*
 * An Event with the fixed type code 2506 that carries one RoomUser, stored as the reference passed
 * in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.bean.RoomUser;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionRoomUserMessage extends Event {
    public RoomUser user;

    public UnionRoomUserMessage(RoomUser user) {
        super(2506);
        this.user = user;
    }
}
