/*
 * Event carrying an open flag and a list of MickerState entries; the list reference is kept as
 * passed, not copied.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.chat.uibean.MickerState;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

import java.util.List;

/**
 * 麦克风状态列表
 * 
 */
public class MicStateList extends Event {

    public boolean open;

    public List<MickerState> states;

    public MicStateList(boolean open, List<MickerState> states) {
        super(1041);
        this.open = open;
        this.states = states;
    }
}
