/*
 * Chat event with code 2602 that carries a GiftMessage; the public flag is not set by the
 * constructor and starts as false.
 */
package com.sysadex.sevennujoom.chat.chat.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.chat.command.GiftMessage;

public class ToggleEvent extends ChatEvents.Event {

    public ToggleEvent(GiftMessage info) {
        super(2602);
        this.info = info;
    }

    public boolean flag;

    public GiftMessage info;

}
