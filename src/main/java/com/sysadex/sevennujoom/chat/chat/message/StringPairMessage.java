/*
 * An Event with the fixed type code 2703 that carries a key string and a value string.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class StringPairMessage extends Event {
    public String key;
    public String value;

    public StringPairMessage(String key, String value) {
        super(2703);
        this.key = key;
        this.value = value;
    }
}
