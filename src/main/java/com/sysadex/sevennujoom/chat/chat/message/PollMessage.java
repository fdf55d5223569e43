/*
 * A ChatItemList subclass created with code 3606. Its isEnabled returns true only once isFinished
 * does.
 */
package com.sysadex.sevennujoom.chat.chat.message;

import com.sysadex.sevennujoom.chat.ChatItemList;

public class PollMessage extends ChatItemList {
    public int retryCount;

    public PollMessage() {
        super(3606);
    }

    @Override
    public boolean isEnabled() {
        return this.isFinished();
    }
}
