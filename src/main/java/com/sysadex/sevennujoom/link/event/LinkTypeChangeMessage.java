/*
 * Chat event, code 3814, wrapping a MsgLinkTypeChange payload in a public field for event
 * handlers.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkTypeChange;

public class LinkTypeChangeMessage extends Event {
	public MsgLinkTypeChange change;

	public LinkTypeChangeMessage(MsgLinkTypeChange change) {
		super(3814);
		this.change = change;
	}

}
