package com.sysadex.sevennujoom.search.jsonbean;

/**
 * A short video topic of the search results (/video/search/t) and of the index's hot topics ("t").
 */
public class SearchTopic {
    public int topicId;
    public String topicName;
    public int number;
}
