/*
 * Chat event, code 3815, carrying only an integer status value.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkStatusMessage extends Event {
	public int status;
	
	public LinkStatusMessage(int status) {
		super(3815);
		this.status = status;
	}
	
}
