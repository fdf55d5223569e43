/*
 * Event carrying whether a mic speak request was agreed and, in reason, the accompanying text; its
 * id comes from ChatEvents.ATTR_MIC_SPEAK_RESULT.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicApplyState extends Event {

    public boolean agree;

    public String reason;

    public MicApplyState(boolean agree, String reason) {
        super(ChatEvents.ATTR_MIC_SPEAK_RESULT);
        this.agree = agree;
        this.reason = reason;
    }
}
