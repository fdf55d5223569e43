/*
 * An Event with the fixed type code 3010 that carries one MsgRoomUnionJoin, stored as the
 * reference passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionJoin;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionJoinMessage extends Event {
    public MsgRoomUnionJoin join;

    public UnionJoinMessage(MsgRoomUnionJoin join) {
        super(3010);
        this.join = join;
    }
}
