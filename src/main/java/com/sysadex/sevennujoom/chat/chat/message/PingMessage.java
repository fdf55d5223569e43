/*
 * An Event with no payload, whose only content is the type code 2509.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class PingMessage extends Event {
    public PingMessage() {
        super(2509);
    }
}
