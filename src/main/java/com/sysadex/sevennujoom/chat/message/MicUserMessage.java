/*
 * Event that wraps one parsed MsgMicroPhoneUser under id 1027, keeping the reference passed in.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.jsonbean.MsgMicroPhoneUser;

public class MicUserMessage extends Event {

    public MsgMicroPhoneUser micUser;

    public MicUserMessage(MsgMicroPhoneUser micUser) {
        super(1027);
        this.micUser = micUser;
    }
}
