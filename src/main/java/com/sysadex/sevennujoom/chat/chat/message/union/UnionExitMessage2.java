/*
 * An Event with the fixed type code 3011 that carries one MsgRoomUnionExit, stored as the
 * reference passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionExit;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionExitMessage2 extends Event {
    public MsgRoomUnionExit exit;

    public UnionExitMessage2(MsgRoomUnionExit exit) {
        super(3011);
        this.exit = exit;
    }
}
