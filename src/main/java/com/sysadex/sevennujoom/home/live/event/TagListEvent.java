/*
 * Event with code 3101 reporting a tag load; LiveTabPresenter passes the tags on when success is
 * true and shows a toast otherwise.
 */
package com.sysadex.sevennujoom.home.live.event;

import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.chat.ChatEvents;

import java.util.List;

public class TagListEvent extends ChatEvents.Event {
    public boolean success;
    public List<Level1Tag> tags;

    public TagListEvent(boolean success, List<Level1Tag> tags) {
        super(3101);
        this.success = success;
        this.tags = tags;
    }
}
