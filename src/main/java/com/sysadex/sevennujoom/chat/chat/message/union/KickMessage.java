/*
 * An Event with the fixed type code 3000 that carries one MsgKick passed to the constructor.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgKick;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class KickMessage extends Event {
    public MsgKick kick;

    public KickMessage(MsgKick kick) {
        super(3000);
        this.kick = kick;
    }
}
