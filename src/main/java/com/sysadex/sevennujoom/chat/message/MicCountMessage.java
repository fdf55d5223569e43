/*
 * Event with the fixed id 2504 that carries a single count value.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicCountMessage extends Event {

    public int count;

    public MicCountMessage(int count) {
        super(2504);
        this.count = count;
    }
}
