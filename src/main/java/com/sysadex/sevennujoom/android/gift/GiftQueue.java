package com.sysadex.sevennujoom.android.gift;

import com.sysadex.sevennujoom.android.views.GiftAnim;

import java.util.ArrayList;
import java.util.List;

/**
 * One sender's gifts waiting for a gift banner, and which banner (animView) is showing them.
 */
public class GiftQueue {
    private final List<GiftMessage> messages = new ArrayList<>();
    private String userId;
    private boolean taken;
    private boolean showing;
    /** Kept in the waiting list after its banner closes. */
    private boolean repeat;
    public GiftMessage current;
    public GiftAnim animView;

    public List<GiftMessage> getMessages() {
        return messages;
    }

    public List<GiftMessage> getGifts() {
        return messages;
    }

    public GiftMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Drops the message that was being shown. */
    public void clearCurrent() {
        if (current != null) {
            messages.remove(current);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isTaken() {
        return taken;
    }

    public void setTaken(boolean taken) {
        this.taken = taken;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
