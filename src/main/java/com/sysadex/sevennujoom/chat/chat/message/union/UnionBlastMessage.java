/*
 * An Event with the fixed type code 3017 that carries one MsgRoomUnionBlast, stored as the
 * reference passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionBlast;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionBlastMessage extends Event {
    public MsgRoomUnionBlast blast;

    public UnionBlastMessage(MsgRoomUnionBlast blast) {
        super(3017);
        this.blast = blast;
    }
}
