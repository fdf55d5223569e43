/*
 * Wraps one MarqueeMessage item in an Event whose type code is fixed at 2011, so every instance
 * carries that same code.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.chat.command.MarqueeMessage;

public class ChatItemMessage extends Event {
    public MarqueeMessage item;

    public ChatItemMessage(MarqueeMessage item) {
        super(2011);
        this.item = item;
    }
}
