/*
 * Chat event, code 3809, carrying a single integer seat value.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkSeatMessage extends Event {
	public int seat;
	public LinkSeatMessage(int seat) {
		super(3809);
		this.seat = seat;
	}
}
