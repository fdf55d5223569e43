/*
 * Tests LinkApplyPresenter by sending it link messages on the bus of a minimal BaseEventActivity
 * and reading back the events it answers with. setUp logs the demo user in, builds the Host and
 * registers the presenter together with a listener that appends every event to events. awaitEvent
 * then polls that list for the first event with a given code, so each test sends a message and
 * waits for the reply code it expects.
 */
package com.sysadex.sevennujoom.link.control;

import com.sysadex.sevennujoom.chat.BaseEventActivity;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.link.event.LinkPositionMessage;
import com.sysadex.sevennujoom.link.event.LinkSlotMessage;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;
import com.sysadex.sevennujoom.link.event.LinkUserIdMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The audience side of the video link, on an event bus of its own (as LiveShow hands it one). */
@RunWith(RobolectricTestRunner.class)
public class LinkApplyPresenterTest {

    /** A screen with the event bus. */
    public static class Host extends BaseEventActivity {
        /**
         * Gives the test the activity's sender, both to send messages and to hand to the
         * presenter.
         */
        EventSender sender() {
            return mEventSender;
        }
    }

    private Host host;
    /**
     * Every event the recording listener receives, in arrival order. JUnit makes a new instance
     * for each test, so each test starts with an empty list.
     */
    private final List<ChatEvents.Event> events = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void setUp() {
        Login.demo();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The presenter and the recorder share the host's sender, so the replies the presenter
        // sends reach events::add.
        host.registerEventListeners(new LinkApplyPresenter(host.sender()), events::add);
    }

    /**
     * Polls until an event with the code arrives, then returns the first one. An earlier event
     * with the same code would be returned instead of a later one.
     */
    private ChatEvents.Event awaitEvent(int code) {
        assertTrue(Wait.until(() -> events.stream().anyMatch(e -> e.getCode() == code)));
        return events.stream().filter(e -> e.getCode() == code).findFirst().get();
    }

    @Test
    public void appliesAndAcceptsAnInvitation() {
        host.sender().sendEvent(new LinkSlotMessage(20001, 1));
        // The slot message for 20001 is expected to be answered under code 3803 with userId 0.
        assertEquals(0, ((LinkUserIdMessage) awaitEvent(3803)).userId);

        // accepting the host's invitation starts the link with the stand-in's token
        host.sender().sendEvent(new LinkPositionMessage(1, 20001));
        // The position message's answer, code 3817, carries 20001 back as the link type and the
        // token in extra.
        LinkStateMessage state = (LinkStateMessage) awaitEvent(3817);
        assertEquals(20001, state.linkType);
        assertEquals("link-token", state.extra);
    }

    @Test
    public void aFailedApplyArrivesAsMinusOne() {
        host.sender().sendEvent(new LinkSlotMessage(99999, 1));
        // A failure comes back under the same code as a success; only the userId of -1 tells them
        // apart.
        assertEquals(-1, ((LinkUserIdMessage) awaitEvent(3803)).userId);
    }
}
