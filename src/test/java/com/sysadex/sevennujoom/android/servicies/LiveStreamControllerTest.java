/*
 * Checks that, while no live is running, pausing the live controller stops the preview's video
 * source and resuming starts it again. A renderer is built whose source writes each start and stop
 * into a shared list. The pusher's static living state is set to idle before the controller is
 * bound to the activity and that renderer. The test then pauses, resumes and compares the list
 * with the expected order.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.app.Activity;

import com.sysadex.videolibrary.view.TextureRenderer;
import com.sysadex.videolibrary.view.gif.VideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamControllerTest {

    /** A renderer whose preview source writes each start and stop into calls. */
    static TextureRenderer recordingRenderer(Activity activity, final List<String> calls) {
        TextureRenderer renderer = new TextureRenderer(activity);
        renderer.setVideoSource(new VideoSource() {
            @Override
            public void start() {
                calls.add("start");
            }

            @Override
            public void stop() {
                calls.add("stop");
            }
        });
        return renderer;
    }

    /** Before the live starts, pausing stops the preview's source and resuming starts it again. */
    @Test
    public void pausingBeforeTheLiveStopsThePreviewAndResumingStartsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        TextureRenderer renderer = recordingRenderer(activity, calls);
        // livingState is a static field shared by every test in the JVM, so it is set before the
        // controller is created and bound.
        LivePushManager.livingState = LivePushManager.STATE_IDLE;
        LiveStreamController host = new LiveStreamController(null);
        host.bindPusher(activity, renderer, 20001, null);
        host.pauseLive();
        host.resumeLive();
        // The list must be exactly stop then start, so neither construction nor bindPusher may add
        // a start or stop of its own.
        assertEquals(Arrays.asList("stop", "start"), calls);
    }
}
