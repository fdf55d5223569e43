/*
 * Chat event, code 3817, describing one user's link status; the full constructor also fills type,
 * sequence and extra.
 */
package com.sysadex.sevennujoom.link.event;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class LinkStateMessage extends Event {
	public int userId;
	public int linkType;
	public int status;
	public int sequence;
	public String extra;

	public LinkStateMessage(int userId, int linkType, int status, int sequence, String extra) {
		super(3817);
		this.userId = userId;
		this.linkType = linkType;
		this.status = status;
		this.sequence = sequence;
		this.extra = extra;
	}

	/**
	 * With this form, linkType and sequence stay 0 and extra stays null, so handlers cannot tell
	 * them from real values.
	 */
	public LinkStateMessage(int userId, int status) {
		super(3817);
		this.userId = userId;
		this.status = status;
	}
}
