/*
 * An Event with the fixed type code 3018 that carries one MsgRoomUnionDissolve, stored as the
 * reference passed to the constructor.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionDissolve;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionDissolveMessage extends Event {
    public MsgRoomUnionDissolve dissolve;

    public UnionDissolveMessage(MsgRoomUnionDissolve dissolve) {
        super(3018);
        this.dissolve = dissolve;
    }
}
