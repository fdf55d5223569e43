/*
 * Checks how LiveRoomController's state number moves as mic-link pushing, stopping, releasing and
 * room merging are signalled, using a SessionHandler that only records which of its callbacks ran
 * and the room server started by Servers.room(). Each test builds a controller through start(),
 * drives its callbacks in order, and uses Wait.until for the state changes that arrive later on
 * other threads. The recorded callbacks are kept per test instance, while roomServer is static and
 * shared by every test. That is why each test uses its own uid, and why one test clears the
 * server's change queue before reading it.
 */
package com.sysadex.live.room;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.fission_iroom.PIiRoomShared;
import com.sysadex.room.behavior.SessionHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.room.RoomServer;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mic-link room session as VideoLinkSession drives it, against the room server stand-in.
 * The app's start has run LiveRoomController.init with MediaConfigManager's values.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomControllerTest {

    /**
     * Set once in servers() and shared by all tests; rooms(group, uid) lists the rooms joined, and
     * changes queues the requests the server received.
     */
    private static RoomServer roomServer;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty each time; the
     * tests assert the exact order of its entries.
     */
    private final List<String> reports = new ArrayList<>();
    private final SessionHandler handler = new SessionHandler() {
        @Override
        public void start() {
            reports.add("start");
        }

        @Override
        public void stop() {
            reports.add("stop");
        }

        @Override
        public void release() {
            reports.add("release");
        }
    };

    @BeforeClass
    public static void servers() {
        Servers.api();
        roomServer = Servers.room();
    }

    /** The device's cameras: 0 the front one, which the session opens for its preview, 1 the back one. */
    private LiveRoomController start(String uid) {
        // Camera 0 faces front; camera 1 keeps CameraInfo's default facing, which is
        // CAMERA_FACING_BACK (0).
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        LiveRoomController controller = new LiveRoomController(activity, layout, uid, handler);
        controller.start(false);
        return controller;
    }

    @Test
    public void pushStopRelease_endsTheSessionAndHandsBackToTheHostStream() {
        LiveRoomController controller = start("1001");
        assertEquals(0, controller.getState());

        controller.onUserJoined(1001, "rtmp://127.0.0.1/live/k1"); // pushStream
        assertEquals(1, controller.getState());
        controller.onStopPlay(); // stop: the camera switch
        // The camera switch runs asynchronously, so the test polls until camera 1 has been opened
        // rather than checking right away.
        assertTrue(Wait.until(() -> ShadowCamera.getLastOpenedCameraId() == 1));
        controller.onStartPlay(); // release
        // The state is 6 straight after release and reaches 7 only later; the session never calls
        // the handler's stop or release on this path, only start.
        assertEquals(6, controller.getState());

        assertTrue(Wait.until(() -> controller.getState() == 7));
        assertEquals(Collections.singletonList("start"), reports);
    }

    @Test
    public void mergedRooms_areJoinedOnTheRoomServer_andLeavingThemFallsBackToOneStream() {
        LiveRoomController controller = start("1002");
        controller.onUserJoined(7, "rtmp://127.0.0.1/live/k2");
        // Clearing the queue here makes the poll() below return the merge request rather than a
        // change left over from the join.
        roomServer.changes.clear();

        controller.onUsersInvited(5, new ArrayList<>(Arrays.asList(7L, 9L)));
        assertEquals(3, controller.getState());
        // The room id carries the invited group in the high 32 bits and the user in the low bits:
        // (5 << 32) + 7 = 21474836487, and (5 << 32) + 9 = 21474836489 for the other room.
        long self = (5L << 32) + 7;
        long other = (5L << 32) + 9;
        String group = PIiRoomShared.getGroupId();
        assertTrue(Wait.until(() -> roomServer.rooms(group, "1002").length == 2));
        // merge_info arrives as a JSON string inside the change, so it is parsed a second time to
        // read primary_room.
        JSONObject merge = JSONObject.parseObject(roomServer.changes.poll().getString("merge_info"));
        assertEquals(self, merge.getLongValue("primary_room"));
        assertArrayEquals(new Long[]{self, other}, roomServer.rooms(group, "1002"));

        controller.leaveAllOtherRooms(); // pauseCapture: leaves the other rooms
        assertTrue(Wait.until(() -> controller.getState() == 7));
        assertEquals(0, roomServer.rooms(group, "1002").length);
        // Leaving the merged rooms first stops the session and then starts it again, in that
        // order.
        assertEquals(Arrays.asList("stop", "start"), reports);
    }

    @Test
    public void unreachableRoomServer_stopsTheSessionAndAsksForReInit() throws IOException {
        LiveRoomController controller = start("1003");
        controller.onUserJoined(11, "rtmp://127.0.0.1/live/k3");
        // The old port is saved so it can be put back in the finally block.
        String port = System.getProperty("room.server.port");
        // Binding port 0 picks a free port, and closing the socket at once leaves that port with
        // nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("room.server.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            controller.onUsersInvited(6, new ArrayList<>(Arrays.asList(11L, 13L)));
            assertTrue(Wait.until(() -> reports.contains("stop")));
        } finally {
            System.setProperty("room.server.port", port);
        }
        // needReInit is static, so a failed connection leaves the flag set for the controller as a
        // whole, not only for this instance.
        assertTrue(LiveRoomController.needReInit);

        controller.onStartPlay();
        assertTrue(Wait.until(() -> controller.getState() == 7));
    }
}
