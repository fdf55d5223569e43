/*
 * Chat event with code 2608 that carries a GiftSendMessage to its listeners.
 */
package com.sysadex.sevennujoom.chat.chat.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.chat.command.GiftSendMessage;

public class GiftEvent extends ChatEvents.Event {

    public GiftEvent(GiftSendMessage gift) {
        super(2608);
        this.gift = gift;
    }

    public GiftSendMessage gift;

}
