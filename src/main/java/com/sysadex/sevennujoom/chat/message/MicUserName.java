/*
 * Event whose constructor stores its content argument as userName.
 */
package com.sysadex.sevennujoom.chat.message;

import com.sysadex.sevennujoom.chat.ChatEvents.Event;

public class MicUserName extends Event {

    public String userName;

    public MicUserName(String content) {
        super(1040);
        this.userName = content;
    }
}
