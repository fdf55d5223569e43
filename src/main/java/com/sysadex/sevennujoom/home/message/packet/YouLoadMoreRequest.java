/*
 * Event with code 3110 asking for more you-tab messages, with the long flag kept as decimal text.
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class YouLoadMoreRequest extends ChatEvents.Event {

    public String flag;

    public YouLoadMoreRequest(long value) {
        super(3110);
        this.flag = value + "";
    }
}
