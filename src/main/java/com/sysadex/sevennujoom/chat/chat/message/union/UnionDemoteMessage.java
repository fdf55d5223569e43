/*
 * An Event with the fixed type code 3013 that carries one MsgRoomUnionReducePosition in a field
 * named demote, set by the constructor.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionReducePosition;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionDemoteMessage extends Event {
    public MsgRoomUnionReducePosition demote;

    public UnionDemoteMessage(MsgRoomUnionReducePosition demote) {
        super(3013);
        this.demote = demote;
    }
}
