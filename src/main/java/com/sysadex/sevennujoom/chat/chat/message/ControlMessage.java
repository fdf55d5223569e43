/*
 * An Event that carries only a type code. The two factory methods return a new instance each call,
 * with code 2704 and 2705, while the public constructor accepts any code.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class ControlMessage extends Event {

    public ControlMessage(int type) {
        super(type);
    }

    public static ControlMessage newStartMessage() {
        return new ControlMessage(2704);
    }

    public static ControlMessage newStopMessage() {
        return new ControlMessage(2705);
    }
}
