/*
 * Robolectric tests of the splash MainActivity. Each test starts logged out, builds the splash and
 * runs the main looper, then checks that the splash finishes and which screen it started. A stored
 * log-in leads to MainActivity2, which is then built from that very intent and checked for its
 * live tab. An installed com.bluestacks package makes the splash finish without the delay being
 * run.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.home.live.fragment.LiveFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import testsupport.DeviceApplication;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: preloads, checks for an emulator, then opens log-in or the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MainActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void loggedOut() {
        MyApplication.saveLoginInfo(null, null, null);
    }

    private Intent splashNext() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the paused looper's clock by the splash's own splashDelay, so the delayed
        // navigation has run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(splash.splashDelay));
        assertTrue(splash.isFinishing());
        // Returns the intent so callers can check its target or build the next activity from it.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void loggedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        // the static data it preloaded is kept: here the boot picture's settings
        assertTrue(Wait.until(() -> MyApplication.appStatusPrefs.getInt(ApiConstants.AppPrefs.bootInfoId, 0) == 1));
    }

    @Test
    public void storedLoginOpensTheMainScreen() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginName("demo@example.com");
        // Saving the user with a password before the splash is built lets the splash find a stored
        // log-in.
        MyApplication.saveLoginInfo(user, "demo123", "1");
        Intent next = splashNext();
        assertEquals(MainActivity2.class.getName(), next.getComponent().getClassName());
        // the main screen opens on its live tab
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next).setup().get();
        // Lets pending fragment transactions commit, so the selected tab and the hosted fragment
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_nav_home).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof LiveFragment);
    }

    @Test
    public void anEmulatorClosesTheSplash() {
        PackageInfo bluestacks = new PackageInfo();
        bluestacks.packageName = "com.bluestacks";
        // installPackage makes the package visible to package-manager queries made by code under
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bluestacks);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle() runs only tasks already due and does not advance the clock by splashDelay as
        // splashNext does.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
