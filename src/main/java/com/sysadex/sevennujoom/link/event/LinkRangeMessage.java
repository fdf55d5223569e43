/*
 * Chat event, code 3818, holding a start and end integer pair as given.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkRangeMessage extends Event {
	public int start;
	public int end;
	
	public LinkRangeMessage(int start,int end) {
		super(3818);
		this.start = start;
		this.end = end;
	}

}
