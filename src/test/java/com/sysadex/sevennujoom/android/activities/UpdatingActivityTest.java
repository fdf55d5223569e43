/*
 * Builds the update screen, taps its root view, and checks that the screen finishes and starts the
 * main screen with the task cleared. The static debug flag on MyApplication is expected to be set
 * while the screen lives and cleared once its controller destroys it.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update screen: a tap checks the server again and, once it answers, restarts at the main screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdatingActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void aTapChecksAgainAndRestartsAtTheMainScreen() {
        ActivityController<UpdatingActivity> controller = Robolectric.buildActivity(UpdatingActivity.class).setup();
        UpdatingActivity activity = controller.get();
        // while it shows, a code -1 opens no second update screen
        assertTrue(MyApplication.isDebugBuild);
        activity.findViewById(R.id.ll_updating_root_view).performClick();
        assertTrue(Wait.until(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // The clear-task flag is tested with a bit mask because the intent may carry other flags
        // as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        controller.destroy();
        // Destroying through the controller runs the activity's teardown, after which the flag is
        // expected to be false again.
        assertFalse(MyApplication.isDebugBuild);
    }
}
