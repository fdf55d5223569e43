/*
 * Chat event, code 3801, carrying a list of LinkUser entries and an autoAccept flag.
 */
package com.sysadex.sevennujoom.link.event;

import java.util.List;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.link.model.LinkUser;

public class LinkUserListMessage extends Event {
	public List<LinkUser> users;
	public boolean autoAccept;

	/**
	 * With this form, autoAccept stays false. The list reference is stored as passed, not copied.
	 */
	public LinkUserListMessage(List<LinkUser> users) {
		super(3801);
		this.users = users;
	}

	public LinkUserListMessage(List<LinkUser> users,boolean autoAccept) {
		super(3801);
		this.users = users;
		this.autoAccept = autoAccept;
	}

}
