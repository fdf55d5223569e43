package com.sysadex.sevennujoom.search.jsonbean;

/**
 * An audio chat room of the search results (/video/search/r).
 */
public class SearchAudioRoom {
    public String roomId;
    public String roomName;
    public String headPic;
    public int headgearId;
    public int onlineNum;
}
