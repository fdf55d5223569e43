/*
 * An Event with the fixed type code 2012 that carries one GiftRunwayBean. The constructor assigns
 * it, and it stays publicly mutable afterwards.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;

public class GiftRunwayMessage extends Event {
    public GiftRunwayBean runway;

    public GiftRunwayMessage(GiftRunwayBean runway) {
        super(2012);
        this.runway = runway;
    }
}
