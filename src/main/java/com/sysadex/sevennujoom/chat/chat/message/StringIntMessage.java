/*
 * An Event with the fixed type code 2715 that carries a key, a count and an extra string. The
 * constructor always overwrites the empty default of extra, so a null argument leaves it null.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class StringIntMessage extends Event {
    public String key;
    public int count;
    public String extra = "";

    public StringIntMessage(String key, int count, String extra) {
        super(2715);
        this.key = key;
        this.count = count;
        this.extra = extra;
    }
}
