/*
 * An Event with the fixed type code 3001 that carries one MsgAdminChange, stored as the reference
 * passed in.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgAdminChange;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class AdminChangeMessage extends Event {
    public MsgAdminChange change;

    public AdminChangeMessage(MsgAdminChange change) {
        super(3001);
        this.change = change;
    }
}
