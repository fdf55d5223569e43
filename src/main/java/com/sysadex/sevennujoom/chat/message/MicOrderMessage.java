/*
 * Event carrying a single int index under the fixed id 2502.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicOrderMessage extends Event {

    public int index;

    public MicOrderMessage(int index) {
        super(2502);
        this.index = index;
    }
}
