/*
 * Event linking a source user id to a target id, tagged with ChatEvents.ATTR_MIC_APPLY; both ids
 * are stored as given, without checks.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicLinkMessage extends Event {

    public String sourceId;

    public String targetId;

    public MicLinkMessage(String sourceId, String targetId) {
        super(ChatEvents.ATTR_MIC_APPLY);
        this.sourceId = sourceId;
        this.targetId = targetId;
    }
}
