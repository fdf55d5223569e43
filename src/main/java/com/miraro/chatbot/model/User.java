package com.miraro.chatbot.model;

/**
 * The host app's user that the support chat is held with.
 */
public class User {
    private final String userId;
    private final String userName;

    public User(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
