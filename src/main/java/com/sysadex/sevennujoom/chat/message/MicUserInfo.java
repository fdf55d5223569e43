/*
 * Event pairing a user id with a token string, both stored exactly as passed.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicUserInfo extends Event {

    public String userId;

    public String token;

    public MicUserInfo(String userId, String token) {
        super(1033);
        this.userId = userId;
        this.token = token;
    }
}
