package com.sysadex.sevennujoom.shortvideo.bean;

import java.util.List;

/**
 * Answer of the chat-room check: the ids of the rooms that are open now.
 */
public class InChatRoom {
    public int code;
    public List<ShortChatRoom> ids;

    public static class ShortChatRoom {
        public int roomId;
    }
}
