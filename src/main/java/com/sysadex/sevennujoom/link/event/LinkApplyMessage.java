/*
 * Chat event, code 3807, that wraps a MsgLinkApply payload in a public field for handlers to read.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkApply;

public class LinkApplyMessage extends Event {
	public MsgLinkApply apply;

	public LinkApplyMessage(MsgLinkApply apply) {
		super(3807);
		this.apply = apply;
	}

}
