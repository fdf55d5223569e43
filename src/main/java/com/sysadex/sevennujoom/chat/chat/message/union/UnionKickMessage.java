/*
 * An Event with the fixed type code 3016 that carries one MsgRoomUnionKick, distinct from the 3000
 * code that KickMessage uses.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionKick;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionKickMessage extends Event {
    public MsgRoomUnionKick kick;

    public UnionKickMessage(MsgRoomUnionKick kick) {
        super(3016);
        this.kick = kick;
    }
}
