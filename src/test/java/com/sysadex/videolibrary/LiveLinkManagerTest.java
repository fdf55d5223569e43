/*
 * Drives a host's live through the app's link manager and checks the callbacks and the video
 * library's state. startLive prepares the preview with LivePushManager, builds a link manager
 * whose overrides log joins and leaves, and starts the live. It returns once the join is logged.
 * All callbacks append to one shared events list, so the tests can assert their order. Engine
 * callbacks are fired by hand through the handler field read from the RTC engine, and the users
 * list of the video library's LiveLinkManager singleton is read by reflection.
 */
package com.sysadex.videolibrary;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sysadex.sevennujoom.android.jsonbean.message.MsgVideo;
import com.sysadex.sevennujoom.android.servicies.LivePushManager;
import com.sysadex.sevennujoom.android.servicies.StartStopListener;
import com.sysadex.sevennujoom.android.servicies.VideoEventListener;
import com.sysadex.sevennujoom.link.event.LinkStateMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's live through the video library, as the app's link manager drives it, over the Agora stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveLinkManagerTest {
    private static final int ROOM = 20001; // the API stand-in answers its start message with code 0

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Appended to from the listeners and overrides of every test, and read by assertions on exact
     * order.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /** The host's live as the app starts it, joined. */
    private com.sysadex.sevennujoom.link.control.LiveLinkManager startLive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout preview = new FrameLayout(activity);
        // Logs video messages by type, the end of the video and the start of the live.
        VideoEventListener video = new VideoEventListener() {
            @Override
            public void onVideoMessage(MsgVideo msg, int type) {
                events.add("message " + type);
            }

            @Override
            public void onVideoEnd(MsgVideo msg) {
                events.add("end");
            }

            @Override
            public void onLiveStarted() {
                events.add("started");
            }

            @Override
            public void onPosition(int uid, double latitude, double longitude, long time) {
            }
        };
        StartStopListener joined = new StartStopListener() {
            @Override
            public void onStart() {
                events.add("joined");
            }

            @Override
            public void onStop() {
            }
        };
        // As before a live: the preview renderer is built and the live flags reset.
        new LivePushManager().prepare(null, activity, ROOM, video, "rtmp://127.0.0.1/live/", "k1", false, preview);
        // The anonymous subclass logs each join as "channel uid" and then calls super, so the
        // manager still handles it; onLeaveChannel only logs "left" and doesn't call super.
        com.sysadex.sevennujoom.link.control.LiveLinkManager link = new com.sysadex.sevennujoom.link.control.LiveLinkManager(
                activity, 0, preview, new FrameLayout(activity), "ticket", video, joined, ROOM) {
            @Override
            public void onUserJoined(String channel, int uid) {
                events.add(channel + " " + uid);
                super.onUserJoined(channel, uid);
            }

            @Override
            public void onLeaveChannel() {
                events.add("left");
            }
        };

        link.startLive("rtmp://127.0.0.1/live/", "k1", "title", "notice", false);
        // startLive joins asynchronously; the helper returns only after the join callback has
        // fired.
        assertTrue(Wait.until(() -> events.contains("joined")));
        return link;
    }

    @Test
    public void startLiveJoinsTheChannelAndStopLiveLeavesIt() {
        com.sysadex.sevennujoom.link.control.LiveLinkManager link = startLive();
        // The channel is "live" plus the room number, and the joining uid is the room number
        // itself, so it reads "live20001 20001".
        assertEquals(Arrays.asList("started", "live20001 20001", "joined"), events);
        assertTrue(link.isLiving());

        link.stopLive(null);
        // stopLive appends "left" and then "end" before it returns, so no wait is needed.
        assertEquals(Arrays.asList("started", "live20001 20001", "joined", "left", "end"), events);
        assertFalse(link.isLiving());
    }

    @Test
    public void aRemoteUserGoingOfflineLeavesTheListAndAnEngineErrorEndsTheLive() throws Exception {
        com.sysadex.sevennujoom.link.control.LiveLinkManager link = startLive();
        // Reads the handler field of the engine that RtcEngine.create returns, so the test can
        // fire engine callbacks as the engine would.
        IRtcEngineEventHandler engine = ReflectionHelpers.getField(RtcEngine.create(null, null, null), "handler");

        engine.onFirstRemoteVideoDecoded(7, 360, 640, 0);
        // Runs the work queued on the main looper, so the users list is read only after the
        // decoded-video callback has updated it.
        shadowOf(Looper.getMainLooper()).idle();
        // This LiveLinkManager is the video library's singleton, not the link.control class, and
        // its private users list now holds uid 7.
        assertEquals(Arrays.asList(7), ReflectionHelpers.getField(LiveLinkManager.getInstance(), "users"));
        engine.onUserOffline(7, 0);
        // Going offline removes uid 7 right away, with no looper run.
        assertEquals(Arrays.asList(), ReflectionHelpers.getField(LiveLinkManager.getInstance(), "users"));

        // Engine error 17 ends the live: isLiving turns false, LivePushManager.trueEndLive is set
        // and "end" is logged.
        engine.onError(17);
        assertFalse(link.isLiving());
        assertTrue(LivePushManager.trueEndLive);
        assertTrue(events.contains("end"));
    }

    @Test
    public void aRemoteUsersVideoInALinkStartedBeforeTheLiveIsListed() throws Exception {
        // Releasing the singleton first keeps users left over from earlier tests out of the list
        // checked below.
        LiveLinkManager.getInstance().release();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.sysadex.sevennujoom.link.control.LiveLinkManager link = new com.sysadex.sevennujoom.link.control.LiveLinkManager(
                activity, 0, new FrameLayout(activity), new FrameLayout(activity), "ticket", null, null, ROOM);
        link.onEvent(new LinkStateMessage(1, 0)); // the link starts: the host's preview of it
        IRtcEngineEventHandler engine = ReflectionHelpers.getField(RtcEngine.create(null, null, null), "handler");

        engine.onFirstRemoteVideoDecoded(7, 360, 640, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7), ReflectionHelpers.getField(LiveLinkManager.getInstance(), "users"));
    }
}
