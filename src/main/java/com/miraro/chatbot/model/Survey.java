package com.miraro.chatbot.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rating form the server sends with a chat: its texts, the preset star count and the options
 * the user can tick.
 */
public class Survey {
    private final String tip;
    private final String dislike;
    private final String like;
    private final String newConversation;
    private final int stars;
    private final Map<Integer, String> options = new LinkedHashMap<>();

    public Survey(String tip, String dislike, String like, String newConversation, int stars) {
        this.tip = tip;
        this.dislike = dislike;
        this.like = like;
        this.newConversation = newConversation;
        this.stars = stars;
    }

    public void addOption(int id, String msg) {
        options.put(id, msg);
    }
}
