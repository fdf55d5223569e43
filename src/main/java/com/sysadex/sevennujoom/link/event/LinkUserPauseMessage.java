/*
 * Chat event, code 3822, wrapping a MsgLinkUserPause payload in a public field for event handlers.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.jsonbean.message.MsgLinkUserPause;

public class LinkUserPauseMessage extends Event {
	public MsgLinkUserPause pause;

	public LinkUserPauseMessage(MsgLinkUserPause pause) {
		super(3822);
		this.pause = pause;
	}

}
