/*
 * An Event with the fixed type code 2206 that carries text plus an optional count, flag and type.
 * Each constructor sets the same code, and any field a constructor skips keeps the Java default of
 * zero or false.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class TextMessage extends Event {
    public String text;
    public int count;

    public int type;

    public TextMessage(String text) {
        super(2206);
        this.text = text;
    }

    public TextMessage(String text, int count, boolean gameAfterTrump, int type) {
        super(2206);
        this.text = text;
        this.count = count;
        // The gameAfterTrump argument is stored in flag, which is declared at the end of the
        // class.
        this.flag = gameAfterTrump;
        this.type = type;
    }

    public TextMessage(String text, int count) {
        super(2206);
        this.text = text;
        this.count = count;
    }

    public boolean flag;
}
