/*
 * Chat event, code 3813, that wraps a MsgLinkEnd payload in a public field for handlers.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkEnd;

public class LinkEndMessage extends Event {
	public MsgLinkEnd end;

	public LinkEndMessage(MsgLinkEnd end) {
		super(3813);
		this.end = end;
	}

}
