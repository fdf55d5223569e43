/*
 * An Event with the fixed type code 3021 that wraps a UnionDonateMessage from the union message
 * package in its donation field.
 */
package com.sysadex.sevennujoom.chat.chat.message.union;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.union.union.message.UnionDonateMessage;

public class UnionDonationMessage extends Event {
    public UnionDonateMessage donation;

    public UnionDonationMessage(UnionDonateMessage donation) {
        super(3021);
        this.donation = donation;
    }
}
