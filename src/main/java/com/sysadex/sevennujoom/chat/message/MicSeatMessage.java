/*
 * Event pairing a seat number with a name; the constructor takes the seat first and the name
 * second.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicSeatMessage extends Event {

    public String name;

    public int seat;

    public MicSeatMessage(int seat, String name) {
        super(1042);
        this.name = name;
        this.seat = seat;
    }
}
