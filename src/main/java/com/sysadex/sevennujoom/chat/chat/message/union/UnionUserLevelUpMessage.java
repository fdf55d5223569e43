/*
 * An Event with the fixed type code 3015 that carries one MsgRoomUnionUserLevelUp, distinct from
 * the 3014 code that UnionLevelUpMessage uses.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionUserLevelUp;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionUserLevelUpMessage extends Event {
    public MsgRoomUnionUserLevelUp userLevelUp;

    public UnionUserLevelUpMessage(MsgRoomUnionUserLevelUp userLevelUp) {
        super(3015);
        this.userLevelUp = userLevelUp;
    }
}
