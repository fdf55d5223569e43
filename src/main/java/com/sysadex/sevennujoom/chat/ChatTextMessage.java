/*
 * Chat event that carries a text and a count; the shorter constructors set text to an empty string
 * and count to 0 when they are not given.
 */
package com.sysadex.sevennujoom.chat;

/**
 * Event that carries a text and a number.
 */
public class ChatTextMessage extends ChatEvents.Event {

    public String text;
    public int    count;

    public ChatTextMessage(int id, String text, int count) {
        super(id);
        this.text = text;
        this.count = count;
    }

    public ChatTextMessage(int id, int count) {
        super(id);
        this.text = "";
        this.count = count;
    }
    
    public ChatTextMessage(int id, String text){
        super(id);
        this.text = text;
        this.count = 0;
    }

    public ChatTextMessage(int id) {
        super(id);
        this.text = "";
        this.count = 0;
    }
}
