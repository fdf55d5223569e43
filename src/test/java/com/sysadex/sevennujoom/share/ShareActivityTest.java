/*
 * Checks the delayed Twitter share in ShareActivity. With publish info whose shareType is 2, the
 * screen starts nothing at first. After the main looper is advanced by 1000 ms it starts an
 * ACTION_SEND for a result, with TwitterShare.REQUEST_CODE and text containing the video id.
 * Leaving with the back button before that second passes must start no send, and opening the
 * screen without publish info finishes it at once. Advancing the looper by hand lets each test
 * decide exactly when the delayed step runs.
 */
package com.sysadex.sevennujoom.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.share.twitter.TwitterShare;
import com.sysadex.sevennujoom.shortvideo.bean.SvPublishInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void aTwitterPublishIsTweetedAfterASecond() {
        User user = new User();
        user.setUserId("100001");
        user.setNickName("Demo");
        MyApplication.getInstance().setCurrentUser(user);
        SvPublishInfo info = new SvPublishInfo();
        info.showVideoId = 77;
        // With shareType 2, the screen's delayed action is the tweet asserted below.
        info.shareType = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(host, info);
        Intent open = shadowOf(host).getNextStartedActivity();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing has started yet because the tweet waits for the delay.
        assertNull(shadow.getNextStartedActivity());

        // Runs every main-thread task posted up to 1000 ms ahead, which includes the delayed
        // tweet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowActivity.IntentForResult tweet = shadow.getNextStartedActivityForResult();
        assertEquals(TwitterShare.REQUEST_CODE, tweet.requestCode);
        assertEquals(Intent.ACTION_SEND, tweet.intent.getAction());
        // The text must carry the video id 77 set on the publish info.
        assertTrue(tweet.intent.getStringExtra(Intent.EXTRA_TEXT).contains("77"));
    }

    @Test
    public void backWithinTheSecondTweetsNothing() {
        SvPublishInfo info = new SvPublishInfo();
        info.showVideoId = 77;
        info.shareType = 2;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareActivity.start(host, info);
        ActivityController<ShareActivity> screen =
                Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.fl_share_back).performClick();
        // The screen goes through pause, stop and destroy before time advances, so any delayed
        // task still posted would run during the idle below.
        screen.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowActivity.IntentForResult started;
        // Drains every recorded start. Other intents are allowed, but none of them may be a send.
        while ((started = shadowOf(screen.get()).getNextStartedActivityForResult()) != null) {
            assertNotEquals(Intent.ACTION_SEND, started.intent.getAction());
        }
    }

    @Test
    public void withoutPublishInfoTheScreenCloses() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Without publish info in the intent, the activity finishes itself during setup.
        assertTrue(activity.isFinishing());
    }
}
