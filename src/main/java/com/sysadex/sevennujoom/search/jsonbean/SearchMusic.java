package com.sysadex.sevennujoom.search.jsonbean;

/**
 * A song of the search results (/video/search/m) and of the index's hot music ("m").
 */
public class SearchMusic {
    public int musicId;
    public String musicName;
    public String musicPic;
    public String singer;
    public int number;
}
