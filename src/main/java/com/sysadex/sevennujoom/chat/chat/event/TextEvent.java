/*
 * Chat event with code 2216 that carries a plain text string.
 */
package com.sysadex.sevennujoom.chat.chat.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class TextEvent extends ChatEvents.Event {

    public TextEvent(String text) {
        super(2216);
        this.text = text;
    }

    public String text;

}
