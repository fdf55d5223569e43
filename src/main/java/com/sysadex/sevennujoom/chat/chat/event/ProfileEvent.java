/*
 * Chat event with code 2604 that carries a TargetMessage to its listeners.
 */
package com.sysadex.sevennujoom.chat.chat.event;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.chat.command.TargetMessage;

public class ProfileEvent extends ChatEvents.Event {

    public ProfileEvent(TargetMessage profile) {
        super(2604);
        this.profile = profile;
    }

    public TargetMessage profile;

}
