/*
 * An Event with the fixed type code 3014 that carries one MsgRoomUnionLevelUp, stored as the
 * reference passed to the constructor.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgRoomUnionLevelUp;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UnionLevelUpMessage extends Event {
    public MsgRoomUnionLevelUp levelUp;

    public UnionLevelUpMessage(MsgRoomUnionLevelUp levelUp) {
        super(3014);
        this.levelUp = levelUp;
    }
}
