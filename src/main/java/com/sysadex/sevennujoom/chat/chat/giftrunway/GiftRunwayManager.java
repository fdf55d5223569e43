/*
 * Drives the two on-screen gift runways. Gift events with code 2012 are filtered, then either
 * merged into the user's latest entry or queued as a new per-user GiftUserQueue. showNext hands
 * the oldest unshown queue to whichever runway is hidden. When a runway finishes its slide-out it
 * calls onDismiss, which drops that queue and fills the freed slot. The queue list and the
 * runways' visibility are the shared state, and all of it is touched from event callbacks and view
 * callbacks.
 */
package com.sysadex.sevennujoom.chat.chat.giftrunway;

import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.chat.data.GiftCache;
import com.sysadex.sevennujoom.chat.chat.message.GiftRunwayMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;

import java.util.ArrayList;
import java.util.List;

public class GiftRunwayManager implements GiftRunwayView.RunwayListener, EventListener {

    public GiftRunwayManager(View container) {
        this.container = container;
        runwayOne = new GiftRunwayView(container.findViewById(R.id.gift_runway_1), this);
        runwayTwo = new GiftRunwayView(container.findViewById(R.id.gift_runway_2), this);
    }

    private GiftRunwayView runwayOne;

    private GiftRunwayView runwayTwo;

    private View container;

    /**
     * Entries stay in this list while they are shown and are removed only through onDismiss, so
     * the list holds both waiting and displayed queues.
     */
    private List<GiftUserQueue> queue = new ArrayList<>();

    /**
     * Only code 2012 is handled, and the event object itself is cast to GiftRunwayMessage, so any
     * event sent with that code must be of that type.
     */
    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2012: {
                GiftRunwayMessage gift = (GiftRunwayMessage) event;
                enqueueGift(gift.runway);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null bean is ignored. Gifts not found in GiftCache, H5 or SVGA gifts, and the gifts named
     * "Diamond" or "diamond2" never reach a runway.
     */
    private void enqueueGift(GiftRunwayBean gift) {
        if (gift != null) {
            GiftV3 giftV3 = GiftCache.findGift(gift.gid);
            if (giftV3 == null || giftV3.isH5Gift() || giftV3.isSvgaGift() || "Diamond".equals(giftV3.getName())
                    || "diamond2".equals(giftV3.getName())) {
                return;
            }
            // Looks only at the user's most recent queue and compares against its last bean.
            GiftUserQueue item = findByUser(gift.userId);
            if (item == null) {
                item = new GiftUserQueue(gift.userId);
                item.add(gift);
                queue.add(item);
            } else {
                GiftRunwayBean runwayBean = item.last();
                if (runwayBean == null) {
                    Logger.debug("GiftRunwayBean", " last is nulll");
                } else {
                    Logger.debug("GiftRunwayBean", " last is " + runwayBean.gid);
                }
                // Merging needs the same gift id and arrival times at most 3000 ms apart. For
                // example, gid 7 x5 at 1000 ms followed by gid 7 x3 at 3500 ms gives a 2500 ms
                // gap, so the bean becomes x8 with recTime 3500. If that bean is already on
                // screen, the runway's tick sees the larger giftNum and keeps counting up.
                if (runwayBean != null && gift.gid == runwayBean.gid && isWithinWindow(gift.recTime, runwayBean.recTime)) {
                    runwayBean.giftNum += gift.giftNum;
                    // Moving recTime forward lets a steady stream of sends keep merging, as long
                    // as each gap stays within the window.
                    runwayBean.recTime = gift.recTime;
                    Logger.debug("GiftRunwayBean", "append " + runwayBean.giftNum);
                } else {
                    // A different gift, or a gap over 3000 ms, starts a separate queue for the
                    // same user, which waits its turn behind the others.
                    Logger.debug("GiftRunwayBean", "new one");
                    item = new GiftUserQueue(gift.userId);
                    item.add(gift);
                    queue.add(item);
                }
            }
            showNext();
        }
    }

    /**
     * Fills at most one runway per call, trying runway one first. If nothing is waiting, show
     * receives null and ignores it.
     */
    private void showNext() {
        if (!runwayOne.isVisible()) {
            GiftUserQueue next = pickAvailable();
            runwayOne.show(next);
        } else if (!runwayTwo.isVisible()) {
            GiftUserQueue next = pickAvailable();
            runwayTwo.show(next);
        }
    }

    /**
     * Returns the first queue, in arrival order, that no runway has taken yet. show marks a queue
     * finished, so the same queue cannot go to both runways.
     */
    private GiftUserQueue pickAvailable() {
        if (queue.size() >= 1) {
            for (GiftUserQueue item : queue) {
                if (!item.isFinished()) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * The absolute difference allows either order of timestamps; the window is 3000 ms inclusive.
     */
    private boolean isWithinWindow(long timeOne, long timeTwo) {
        Logger.debug("GiftRunwayBean", "" + Math.abs(timeOne - timeTwo));
        return Math.abs(timeOne - timeTwo) <= (3000);
    }

    /**
     * Scans from the newest entry backwards, so when a user has several queues the latest one is
     * returned, or null if the user has none.
     */
    private GiftUserQueue findByUser(String userId) {
        GiftUserQueue item = null;
        for (int i = queue.size() - 1; i >= 0; i--) {
            item = queue.get(i);
            if (item.userId.equals(userId)) {
                break;
            } else {
                item = null;
            }
        }
        return item;
    }

    /**
     * Called from the slide-out end, after the runway is already invisible, so showNext can reuse
     * that slot at once.
     */
    @Override
    public void onDismiss(GiftUserQueue item) {
        queue.remove(item);
        showNext();
    }

    /**
     * Only drops the runways' pending tick and dismiss callbacks; queued entries and any running
     * animation are left as they are.
     */
    public void clear() {
        if (runwayOne != null) {
            runwayOne.cancelCallbacks();
        }
        if (runwayTwo != null) {
            runwayTwo.cancelCallbacks();
        }
    }

}
