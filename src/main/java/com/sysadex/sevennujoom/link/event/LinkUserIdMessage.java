/*
 * Chat event, code 3803, carrying a single integer user id.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkUserIdMessage extends Event {

	public int userId;
	
	public LinkUserIdMessage(int userId) {
		super(3803);
		this.userId = userId;
	}
	
}
