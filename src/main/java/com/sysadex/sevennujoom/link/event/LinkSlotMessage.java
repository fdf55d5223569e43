/*
 * Chat event, code 3802, pairing a slot index with an integer state for that slot.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkSlotMessage extends Event {
	public int slotIndex;
	public int state;
	
	public LinkSlotMessage(int slotIndex, int state) {
		super(3802);
		this.slotIndex = slotIndex;
		this.state = state;
	}
	
}
