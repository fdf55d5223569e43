/*
 * Robolectric tests for capturing and publishing short videos with the streaming SDK unlicensed,
 * served by the API prepared by Servers.api(). They check four things: capture refuses and tells
 * the user; a topic joined for one video does not carry over to the next; publishing stops, or
 * reports a failure, when the marked copy cannot be made; and PublishManager uploads the files and
 * records the ids it gets back. logIn puts a user straight onto MyApplication, and file writes
 * small files into a per-test temporary folder. TopicManager.lastAddedTopic is static state that
 * the tests read after each publish.
 */
package com.sysadex.sevennujoom.shortvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meicam.sdk.NvsStreamingContext;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.shortvideo.api.CaptureManager;
import com.sysadex.sevennujoom.shortvideo.api.DownloadListener;
import com.sysadex.sevennujoom.shortvideo.api.PublishManager;
import com.sysadex.sevennujoom.shortvideo.api.TopicManager;
import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishNeed;
import com.sysadex.sevennujoom.shortvideo.util.VideoMarker;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the files handed to the publish
     * screens.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Sets the current user directly on the application, with no login request, so publish calls
     * carry a user id and key.
     */
    private static void logIn() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-1");
        user.setNickName("Demo");
        MyApplication.getInstance().setCurrentUser(user);
    }

    /**
     * Creates the named file in the test folder and writes three bytes to it, so the file exists
     * and is not empty.
     */
    private File file(String name) throws Exception {
        File f = dir.newFile(name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    @Test
    public void captureStopsAtTheUnlicensedSdk() {
        // Grants every permission the capture screen asks for, so it gets past its permission
        // checks and reaches the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SvCaptureActivity capture = Robolectric.buildActivity(SvCaptureActivity.class).setup().get();
        // the SDK refuses without a licence: no preview, the user is told
        assertNull(CaptureManager.getInstance().streamingContext);
        assertEquals(capture.getString(R.string.sv_capture_unavailable), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next check prove that the record tap raised its own toast.
        ShadowToast.reset();
        capture.findViewById(R.id.iv_record).performClick();
        assertEquals(capture.getString(R.string.sv_capture_unavailable), ShadowToast.getTextOfLatestToast());
        capture.findViewById(R.id.iv_capture_next).performClick();
        // The next button must not leave the screen while capture is unavailable.
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    /** Takes the device's video from the capture screen that the intent opens, and publishes it from the screen it goes to. */
    private SvPublishActivity publishDeviceVideo(Intent captureIntent) {
        // The controller is kept so the capture screen can be ended at the end of this helper.
        ActivityController<SvCaptureActivity> screen = Robolectric.buildActivity(SvCaptureActivity.class, captureIntent).setup();
        SvCaptureActivity capture = screen.get();
        capture.findViewById(R.id.iv_local_videos).performClick();
        RecyclerView list = capture.findViewById(R.id.recycl_localvideos);
        // Waits until the list holds more than one child, then taps row 0.
        assertTrue(Wait.until(() -> list.getChildCount() > 1));
        list.getChildAt(0).performClick();
        capture.findViewById(R.id.fl_local_video_next).performClick();
        // The publish screen is built from the intent the capture screen started, so any topic the
        // capture screen passes on reaches it.
        SvPublishActivity publish = Robolectric.buildActivity(SvPublishActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.tv_publish).performClick();
        // back from the publish screen, the user leaves the capture screen, which Android then ends
        capture.findViewById(R.id.iv_back).performClick();
        // Drives the capture screen through pause, stop and destroy, so the next call to this
        // helper works with a new instance.
        screen.pause().stop().destroy();
        return publish;
    }

    @Test
    public void aVideoTakenAfterATopicsVideoPublishesWithoutTheTopic() throws Exception {
        logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device holds a video
        ContentResolver device = RuntimeEnvironment.getApplication().getContentResolver();
        // A MediaStore row with a 6000 ms duration. The resolver assigns its DATA path, which is
        // read back, and a three-byte file is written there so the local video list finds a real
        // file.
        ContentValues clip = new ContentValues();
        clip.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        clip.put(MediaStore.Video.Media.DURATION, 6000);
        try (Cursor row = device.query(device.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File file = new File(row.getString(0));
            // The parent directories may not exist yet in the test file system, so they are
            // created before writing.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openShortVideoTopic(from, "301", "Summer");
        SvTopicActivity topic = Robolectric.buildActivity(SvTopicActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(Wait.until(() -> "Show us your summer".contentEquals(((TextView) topic.findViewById(R.id.tv_topic_des)).getText())));
        topic.findViewById(R.id.tv_join_topic).performClick();
        SvPublishActivity joined = publishDeviceVideo(shadowOf(topic).getNextStartedActivity());
        assertEquals("Summer", ((TextView) joined.findViewById(R.id.tv_publish_topic)).getText().toString());
        // lastAddedTopic is static, so this value would still be there for the second publish
        // unless that publish clears it.
        assertEquals(301, TopicManager.lastAddedTopic.topicId);

        // later, the Videos tab's Record button
        SvPublishActivity later = publishDeviceVideo(new Intent(RuntimeEnvironment.getApplication(), SvCaptureActivity.class));
        // The second capture intent carries no topic, so the publish screen shows an empty topic
        // and the static topic must be null.
        assertEquals("", ((TextView) later.findViewById(R.id.tv_publish_topic)).getText().toString());
        assertNull(TopicManager.lastAddedTopic);
    }

    @Test
    public void publishingMarksTheVideoUpToTheUnlicensedSdk() throws Exception {
        logIn();
        SvPublishNeed need = new SvPublishNeed();
        need.video = new SvFileItem(null, file("clip.mp4").getPath(), "clip.mp4", "");
        need.topicId = "12"; // the topic joined, as the capture screen hands it on
        need.topicName = "Dance";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvPublishActivity.class)
                .putExtra(SvPublishActivity.EXTRA_PUBLISH_NEED, need);
        SvPublishActivity publish = Robolectric.buildActivity(SvPublishActivity.class, intent).setup().get();
        publish.findViewById(R.id.tv_publish).performClick();
        // Idling the main looper runs the work the publish tap posted before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the joined topic is where the publish request reads it
        assertEquals(12, TopicManager.lastAddedTopic.topicId);
        // no marked copy without the SDK: nothing is uploaded and the screen stays
        assertNull(shadowOf(publish).getNextStartedActivity());
        assertFalse(publish.isFinishing());
    }

    /** A licensed SDK that can't compile the marked copy, as on an unreadable source or a full disk. */
    @Implements(value = VideoMarker.class, isInAndroidSdk = false)
    public static class CompileFails {
        /**
         * Makes compileMarkedClip report failure straight away through the callback, with a null
         * argument and no SDK work.
         */
        @Implementation
        protected void compileMarkedClip(String videoPath, String filePath, NvsStreamingContext.CompileCallback callback) {
            callback.onCompileFailed(null);
        }
    }

    /**
     * instrumentedPackages lets Robolectric shadow VideoMarker, which is not an Android class;
     * without it the CompileFails shadow would not apply.
     */
    @Test
    @Config(instrumentedPackages = "com.sysadex.sevennujoom.shortvideo.util", shadows = CompileFails.class)
    public void publishingTellsTheUserWhenTheMarkedCopyFails() throws Exception {
        logIn();
        SvPublishNeed need = new SvPublishNeed();
        need.video = new SvFileItem(null, file("clip.mp4").getPath(), "clip.mp4", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SvPublishActivity.class)
                .putExtra(SvPublishActivity.EXTRA_PUBLISH_NEED, need);
        SvPublishActivity publish = Robolectric.buildActivity(SvPublishActivity.class, intent).setup().get();
        publish.findViewById(R.id.tv_publish).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the progress closes and the user is told, on the publish screen
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(publish.getString(R.string.send_failed_try_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishUploadsTheFilesAndSubmits() throws Exception {
        logIn();
        // A plain host Activity is enough, because PublishManager is called directly without a
        // publish screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SvPublishInfo info = new SvPublishInfo();
        info.videoPath = file("v.mp4").getPath();
        info.videoLogo = file("v_logo.mp4").getPath();
        info.videoGif = file("v.webp").getPath();
        info.videoPic = file("v.jpg").getPath();
        info.videoDes = "my clip";
        info.musicId = "";
        // A mutable flag that the anonymous listener can set and the test can read through
        // done::get.
        AtomicBoolean done = new AtomicBoolean();
        PublishManager.getInstance().publish(activity, info, new DownloadListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete() {
                done.set(true);
            }

            // Progress and errors are ignored. An error leaves done false, so the wait below
            // fails.
            @Override
            public void onError() {
            }
        });
        assertTrue(Wait.until(done::get));
        // each file gets a name of its own, and the publish made of them a new id
        assertTrue(info.videoId.endsWith("_v.mp4") && info.logoVideoId.endsWith("_v_logo.mp4"));
        assertEquals(601, info.showVideoId);
    }
}
