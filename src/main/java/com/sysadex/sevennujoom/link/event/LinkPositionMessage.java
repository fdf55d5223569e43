/*
 * Chat event, code 3808, carrying an integer position together with an integer flag.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkPositionMessage extends Event {
	public int position;
	public int flag;
	
	public LinkPositionMessage(int position,int flag) {
		super(3808);
		this.position = position;
		this.flag = flag;
	}
	
}
