/*
 * Event with code 3106 asking for more system messages; the long paging flag is stored as decimal
 * text, so 1500 becomes "1500".
 */
package com.sysadex.sevennujoom.home.message.packet;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class SystemLoadMoreRequest extends ChatEvents.Event {

    public String flag;

    public SystemLoadMoreRequest(long value) {
        super(3106);
        this.flag = value + "";
    }
}
