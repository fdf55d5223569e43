/*
 * Event tagged with ChatEvents.ATTR_MIC_APPROVE that bundles an enabled flag with three seat
 * counts: free slots, locked count and maximum seats. No relation between the counts is checked.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicSettings extends Event {

    public boolean enabled;

    public int freeSlots;

    public int lockedCount;

    public int maxSeats;

    public MicSettings(boolean enabled, int freeSlots, int lockedCount, int maxSeats) {
        super(ChatEvents.ATTR_MIC_APPROVE);
        this.enabled = enabled;
        this.freeSlots = freeSlots;
        this.lockedCount = lockedCount;
        this.maxSeats = maxSeats;
    }
}
