/*
 * Chat event, code 3812, wrapping a MsgLinkResponse payload in a public field for handlers to
 * read.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkResponse;

public class LinkResponseMessage extends Event {

	public MsgLinkResponse response;
	
	public LinkResponseMessage(MsgLinkResponse response) {
		super(3812);
		this.response = response;
	}

}
