/*
 * Chat event, code 3810, wrapping a MsgLinkUserEnter payload in a public field for event handlers.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserEnter;

public class LinkUserEnterMessage extends Event {
	public MsgLinkUserEnter enter;

	public LinkUserEnterMessage(MsgLinkUserEnter enter) {
		super(3810);
		this.enter = enter;
	}

}
