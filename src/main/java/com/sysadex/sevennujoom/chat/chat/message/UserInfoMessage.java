/*
 * An Event with the fixed type code 2207 that carries a user name, content text and an integer
 * level, each assigned directly from a constructor argument.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class UserInfoMessage extends Event {
    public String userName;
    public String content;
    public int level;

    public UserInfoMessage(String userName, String content, int level) {
        super(2207);
        this.userName = userName;
        this.content = content;
        this.level = level;
    }
}
