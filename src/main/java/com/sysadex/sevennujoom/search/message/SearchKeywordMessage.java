/*
 * Event 3202 holding a search kind, a keyword and a page number, all set once at construction.
 */
package com.sysadex.sevennujoom.search.message;

import com.sysadex.sevennujoom.chat.ChatEvents;

public class SearchKeywordMessage extends ChatEvents.Event {

	public short kind;
	public String keyword;
	public int page;

	public SearchKeywordMessage(short kind, String keyword, int page) {
		super(3202);
		this.kind = kind;
		this.keyword = keyword;
		this.page = page;
	}
}
