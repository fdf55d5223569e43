/*
 * An Event with the fixed type code 3012 that carries one MsgRoomUnionPromotePosition in a field
 * named promote, set by the constructor.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionPromotePosition;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionPromoteMessage extends Event {
    public MsgRoomUnionPromotePosition promote;

    public UnionPromoteMessage(MsgRoomUnionPromotePosition promote) {
        super(3012);
        this.promote = promote;
    }
}
