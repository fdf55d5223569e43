/*
 * An Event with the fixed type code 3019 that carries one MsgRoomUnionBan, stored as the reference
 * passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionBan;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionBanMessage extends Event {
    public MsgRoomUnionBan ban;

    public UnionBanMessage(MsgRoomUnionBan ban) {
        super(3019);
        this.ban = ban;
    }
}
