/*
 * Groups runway beans for one sender in arrival order, with a finished flag that the view sets
 * when it takes the queue. peekFirst and last return null when the list is empty.
 */
package com.sysadex.sevennujoom.chat.chat.giftrunway;

import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;

import java.util.ArrayList;
import java.util.List;

class GiftUserQueue {

    public GiftUserQueue(String uid) {
        this.userId = uid;
    }

    /**
     * Once set, the flag is never cleared here, so a taken queue is never offered again by the
     * manager.
     */
    public void markFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    private List<GiftRunwayBean> gifts = new ArrayList<>();

    private boolean finished = false;

    public String userId;

    public void add(GiftRunwayBean gift) {
        gifts.add(gift);
    }

    public GiftRunwayBean peekFirst() {
        return gifts.size() > 0 ? gifts.get(0) : null;
    }

    public void clear() {
        gifts.clear();
    }

    public int size() {
        return gifts.size();
    }

    /**
     * Drops the head and returns the new head. This needs at least two beans, otherwise get or
     * remove throws IndexOutOfBoundsException; the view checks size() > 1 before calling it.
     */
    public GiftRunwayBean pollNext() {
        Logger.debug("GiftRunwayBean", "list size is" + gifts.size());
        gifts.remove(0);
        return gifts.get(0);
    }

    public GiftRunwayBean last() {
        return gifts.size() > 0 ? gifts.get(gifts.size() - 1) : null;
    }

}
