package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;

import com.sysadex.videolibrary.view.TextureRenderer;
import com.sysadex.videolibrary.view.gif.VideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LivePushManagerTest {

    /** A preview source whose frames the test hands on. */
    static class Frames extends VideoSource {
        void send(int bytes) {
            frameListener.onBufferFrame(new byte[bytes], 10, 10);
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }
    }

    /** The host's stream as the room screen starts it over its preview, pushing the frames that come from frames. */
    private static LivePushManager pushingHost(Frames frames) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextureRenderer renderer = new TextureRenderer(activity);
        renderer.setVideoSource(frames);
        LivePushManager manager = new LivePushManager();
        ReflectionHelpers.setField(manager, "renderer", renderer);
        manager.startHostStream(activity, 20001, null);
        ((LiveStreamController) ReflectionHelpers.getField(manager, "hostService")).pushStream("rtmp://127.0.0.1/live/", "key", "", "");
        return manager;
    }

    /** The host's push measures its frame rate and bitrate; the fps sent with the keep-alive is the frame rate. */
    @Test
    public void theHostStreamsFpsIsItsFrameRate() throws Exception {
        Frames frames = new Frames();
        LivePushManager manager = pushingHost(frames);
        // two frames a second apart, the first of 100 bytes: about 2 frames and 800 bits a second
        frames.send(100);
        Thread.sleep(1000);
        frames.send(100);
        assertEquals(2, manager.getFps(), 0.5);
        assertEquals(400, manager.getBitrate() / manager.getFps(), 0.01);
    }

    /** Closing the host's room screen ends the push: the preview's frames no longer reach the publisher. */
    @Test
    public void closingTheScreenEndsTheHostsPush() throws Exception {
        Frames frames = new Frames();
        LivePushManager manager = pushingHost(frames);
        LiveStreamController host = ReflectionHelpers.getField(manager, "hostService");
        frames.send(100);
        Thread.sleep(1000);
        manager.onDestroyView(); // LiveShow.onDestroy
        frames.send(100);
        assertEquals(0, host.getFrameRate(), 0);
    }

    /** Before the live starts, the host's leaving the room screen stops the preview and coming back starts it. */
    @Test
    public void leavingTheScreenBeforeTheLiveStopsThePreviewAndComingBackStartsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        TextureRenderer renderer = LiveStreamControllerTest.recordingRenderer(activity, calls);
        ReflectionHelpers.setField(com.sysadex.videolibrary.LiveLinkManager.getInstance(), "renderer", renderer);
        LivePushManager.livingState = LivePushManager.STATE_IDLE;
        LivePushManager manager = new LivePushManager();
        manager.onResume(); // LiveShow.onStop
        manager.onStart(); // LiveShow.onResume
        assertEquals(Arrays.asList("stop", "start"), calls);
    }
}
