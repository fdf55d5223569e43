/*
 * Chat event with fixed code 3805 carrying only the integer id of one user.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkAcceptMessage extends Event {
	public int userId;
	
	public LinkAcceptMessage(int userId) {
		super(3805);
		this.userId = userId;
	}
	
}
