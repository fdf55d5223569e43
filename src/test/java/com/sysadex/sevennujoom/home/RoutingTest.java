/*
 * Tests how taps on the splash's boot picture and on a campaign are routed to other screens.
 * tapBootPicture stores a logged-in user, a link type and a link target in the app's status prefs.
 * It then builds the splash MainActivity through create only, clicks its image and collects the
 * activities the splash started, keyed by class name. The campaign test calls CompaignRouter
 * directly on a plain Activity and reads the started intents one at a time from the activity's
 * shadow.
 */
package com.sysadex.sevennujoom.home;

import android.app.Activity;
import android.content.Intent;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /**
     * Fixed id and login key, because the campaign test expects exactly these two values in the
     * URL.
     */
    private static User user() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-route");
        user.setLoginName("demo@example.com");
        return user;
    }

    /** Taps the boot picture of a logged-in user's splash; answers the screens started, by class name. */
    private static Map<String, Intent> tapBootPicture(int type, String link) {
        // The login is stored before the splash is built, so the splash finds a logged-in user.
        MyApplication.saveLoginInfo(user(), "demo123", "email");
        // commit writes the prefs at once, so the values are in place before the splash reads
        // them.
        MyApplication.appStatusPrefs.edit().putInt("bootinfo_link_type", type)
                .putString("bootinfo_link", link).commit();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).create().get();
        splash.findViewById(R.id.img_splash).performClick();
        // The tap must also close the splash.
        assertTrue(splash.isFinishing());
        Map<String, Intent> started = new HashMap<>();
        // Drains the shadow's queue of started intents until it answers null. A later start of the
        // same class overwrites an earlier entry, and intents without a component are skipped.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                started.put(i.getComponent().getClassName(), i);
            }
        }
        return started;
    }

    @Test
    public void bootPictureOpensItsLinkOverTheMainScreen() {
        Map<String, Intent> started = tapBootPicture(IntentRouter.TYPE_LIVE_SHOW, "3001");
        assertTrue(started.containsKey(MainActivity2.class.getName()));
        // The live-show screen gets the link as its host_sid extra. If LiveShow was not started,
        // get answers null and the test fails with a NullPointerException.
        assertEquals("3001", started.get(LiveShow.class.getName()).getStringExtra("host_sid"));
        // A type without a target opens only the main screen.
        started = tapBootPicture(IntentRouter.TYPE_RESERVED, "x");
        // Each call to tapBootPicture builds a new splash, so this compares only the second tap's
        // starts.
        assertEquals(Collections.singleton(MainActivity2.class.getName()), started.keySet());
    }

    @Test
    public void campaignUrlGetsTheLoginParameters() {
        MyApplication.getInstance().setCurrentUser(user());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Compaign campaign = new Compaign();
        campaign.ut = CompaignRouter.TYPE_URL;
        campaign.un = "http://example.com/page?a=1";
        campaign.cid = 9;
        CompaignRouter.openCampaign(activity, campaign);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The campaign's int cid 9 arrives as the string "9".
        assertEquals("9", help.getStringExtra("activityId"));
        // The login parameters are added with "&" because the campaign URL already has a query.
        // The device value after them is not checked. The message argument prints the actual URL
        // on failure.
        assertTrue(help.getStringExtra("url"), help.getStringExtra("url")
                .startsWith("http://example.com/page?a=1&login_key=k-route&uid=100001&device="));

        campaign.ut = CompaignRouter.TYPE_NONE;
        CompaignRouter.openCampaign(activity, campaign);
        // The earlier read emptied the queue, so null here shows that TYPE_NONE starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
