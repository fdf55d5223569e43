package com.sysadex.sevennujoom.shortvideo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.shortvideo.api.CaptureManager;
import com.sysadex.sevennujoom.shortvideo.api.DownloadListener;
import com.sysadex.sevennujoom.shortvideo.api.PublishManager;
import com.sysadex.sevennujoom.shortvideo.api.TopicManager;
import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishNeed;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    private static void logIn() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-1");
        user.setNickName("Demo");
        MyApplication.getInstance().setCurrentUser(user);
    }

    private File file(String name) throws Exception {
        File f = dir.newFile(name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    @Test
    public void captureStopsAtTheUnlicensedSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SvCaptureActivity capture = Robolectric.buildActivity(SvCaptureActivity.class).setup().get();
        // the SDK refuses without a licence: no preview, the user is told
        assertNull(CaptureManager.getInstance().streamingContext);
        assertEquals(capture.getString(R.string.sv_capture_unavailable), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        capture.findViewById(R.id.iv_record).performClick();
        assertEquals(capture.getString(R.string.sv_capture_unavailable), ShadowToast.getTextOfLatestToast());
        capture.findViewById(R.id.iv_capture_next).performClick();
        assertNull(shadowOf(capture).getNextStartedActivity());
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the joined topic is where the publish request reads it
        assertEquals(12, TopicManager.lastAddedTopic.topicId);
        // no marked copy without the SDK: nothing is uploaded and the screen stays
        assertNull(shadowOf(publish).getNextStartedActivity());
        assertFalse(publish.isFinishing());
    }

    @Test
    public void publishUploadsTheFilesAndSubmits() throws Exception {
        logIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SvPublishInfo info = new SvPublishInfo();
        info.videoPath = file("v.mp4").getPath();
        info.videoLogo = file("v_logo.mp4").getPath();
        info.videoGif = file("v.webp").getPath();
        info.videoPic = file("v.jpg").getPath();
        info.videoDes = "my clip";
        info.musicId = "";
        AtomicBoolean done = new AtomicBoolean();
        PublishManager.getInstance().publish(activity, info, new DownloadListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onComplete() {
                done.set(true);
            }

            @Override
            public void onError() {
            }
        });
        assertTrue(Wait.until(done::get));
        assertEquals("sv_file_1", info.videoId);
        assertEquals(601, info.showVideoId);
    }
}
