/*
 * Chat event, code 3804, carrying the integer id of a target.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkTargetMessage extends Event{
	public int targetId;
	public LinkTargetMessage(int targetId) {
		super(3804);
		this.targetId = targetId;
	}

}
