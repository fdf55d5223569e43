/*
 * Checks that a BaseEventActivity hands each valid event to its listeners in the order they were
 * registered. It also checks that registering the same listener again does not make it receive an
 * event twice, and that an event with code -5 reaches no listener. Delivery goes through the main
 * looper, so the looper is idled before the received list is compared with the expected two
 * entries.
 */
package com.sysadex.sevennujoom.chat;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Events posted by an EventSender (what = -1024) reach the listeners of the screen's bus. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    @Test
    public void anEventReachesEveryListenerInOrderAnInvalidOneNone() {
        BaseEventActivity activity = Robolectric.buildActivity(BaseEventActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        EventListener first = e -> got.add("first " + e.getCode());
        activity.registerEventListeners(first, e -> got.add("second " + e.getCode()));
        activity.registerListeners(first); // once only

        activity.mEventSender.sendEvent(ChatEvents.create(2208));
        activity.mEventSender.sendEvent(new ChatEvents.Event(-5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first 2208", "second 2208"), got);
    }
}
