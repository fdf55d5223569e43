package com.sysadex.sevennujoom.search.jsonbean;

/**
 * A user (host) of the search results (/video/search/u) and of the index's hot hosts ("r").
 */
public class SearchUser {
    public String userId;
    public String nickname;
    public String headPic;
    public int headgearId;
    public String poster;
    public int fansCount;
    public int online;
    /** true while the user is live */
    public boolean state;
    public boolean recommend;

    public boolean isRecommend() {
        return recommend;
    }
}
