/*
 * Event 3203 carrying one page of results for one search kind, with one list per category. The two
 * constructors fill separate fields: the first sets only kind and page, the second only the four
 * lists. Keyword, total and whichever half the chosen constructor skipped are left for callers to
 * assign, and any list not assigned stays null.
 */
package com.sysadex.sevennujoom.search.message;

import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.search.jsonbean.SearchAudioRoom;
import com.sysadex.sevennujoom.search.jsonbean.SearchMusic;
import com.sysadex.sevennujoom.search.jsonbean.SearchTopic;
import com.sysadex.sevennujoom.search.jsonbean.SearchUser;

import java.util.List;

public class SearchListMessage extends ChatEvents.Event {
    public String keyword;
    public short kind;
    public int page;
    public int total;
    public List<SearchUser> users;
    public List<SearchMusic> music;
    public List<SearchTopic> topics;
    public List<SearchAudioRoom> audioRooms;

    public SearchListMessage(short kind, int page) {
        super(3203);
        this.kind = kind;
        this.page = page;
    }

    public SearchListMessage(List<SearchUser> users, List<SearchMusic> music, List<SearchTopic> topics,
            List<SearchAudioRoom> audioRooms) {
        super(3203);
        this.users = users;
        this.music = music;
        this.topics = topics;
        this.audioRooms = audioRooms;
    }
}
