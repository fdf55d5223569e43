/*
 * An Event with the fixed type code 3020 that carries one MsgRoomUnionUnBan, stored as the
 * reference passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionUnBan;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionUnbanMessage extends Event {
    public MsgRoomUnionUnBan unban;

    public UnionUnbanMessage(MsgRoomUnionUnBan unban) {
        super(3020);
        this.unban = unban;
    }
}
