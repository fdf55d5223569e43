/*
 * Event 3201 carrying a result code and optional user, music and topic lists. The one-argument
 * constructor leaves all three lists null, and the four-argument one stores the given references
 * as they are, so handlers can see null lists either way.
 */
package com.sysadex.sevennujoom.search.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultMessage extends ChatEvents.Event {

	public int code;
	public List<SearchUser> users;
	public List<SearchMusic> music;
	public List<SearchTopic> topics;

	public SearchResultMessage(int code) {
		super(3201);
		this.code = code;
	}

	public SearchResultMessage(int code, List<SearchUser> users, List<SearchMusic> music, List<SearchTopic> topics) {
		super(3201);
		this.code = code;
		this.users = users;
		this.music = music;
		this.topics = topics;
	}
}
