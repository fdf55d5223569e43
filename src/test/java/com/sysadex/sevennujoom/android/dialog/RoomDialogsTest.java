/*
 * Robolectric tests that open three live-room dialogs on a bare activity, with the API server from
 * Servers.api() set up once per class. Before each test, setUp installs a user with id 100001 and
 * a fixed login key, and builds a fresh activity. The first-charge and star-task dialogs fill
 * their views asynchronously, so those tests poll with Wait.until before reading text or progress.
 * The no-network banner is timed, so its test advances the main looper's clock instead of waiting
 * in real time.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DensityUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's dialogs that open on their own: first charge, star task, the no-network banner. */
@RunWith(RobolectricTestRunner.class)
public class RoomDialogsTest {

    /**
     * Rebuilt in setUp for every test, and used as the owner of each dialog.
     */
    private Activity activity;

    @BeforeClass
    public static void servers() {
        // Runs once for the class, before the first setUp.
        Servers.api();
    }

    @Before
    public void setUp() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-room");
        MyApplication.getInstance().setCurrentUser(user);
        // Only fills pendingHost when nothing set it earlier, so a value set by another class in
        // the same run is kept.
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void firstChargeShowsTheAwardsAndAsksForTheCharge() {
        FirstChargeDialog dialog = new FirstChargeDialog(activity);
        // A lambda can only capture effectively final locals, so the listener writes into this
        // two-slot array: slot 0 holds the amount and slot 1 the product id.
        final String[] asked = new String[2];
        dialog.setChargeListener((amount, productId) -> {
            asked[0] = amount;
            asked[1] = productId;
        });
        dialog.show();
        // A visible front layout shows that the award data has been applied, so only then are the
        // gift fields read.
        assertTrue(Wait.until(() -> dialog.findViewById(R.id.cl_front).getVisibility() == View.VISIBLE));
        assertEquals("+100", ((TextView) dialog.findViewById(R.id.tv_gift_num_1)).getText().toString());
        assertEquals("$1.5", ((TextView) dialog.findViewById(R.id.tv_gift_cost_3)).getText().toString());
        // The click must hand product id "1" to the listener and close the dialog; the amount slot
        // is not checked.
        dialog.findViewById(R.id.tv_charge).performClick();
        assertEquals("1", asked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void starTaskShowsTheHostsProgress() {
        // the star images the live room loads when it starts
        android.content.res.TypedArray stars = activity.getResources().obtainTypedArray(R.array.star_task_img_array);
        // The static array is sized to the typed array, and each entry falls back to -1 when the
        // item is not a resource reference.
        LiveShow.BG_RESOURCES = new int[stars.length()];
        for (int i = 0; i < stars.length(); i++) {
            LiveShow.BG_RESOURCES[i] = stars.getResourceId(i, -1);
        }
        // Recycling hands the typed array back for reuse, so it must come after every id has been
        // read.
        stars.recycle();
        StarTaskDialog dialog = StarTaskDialog.getInstance(activity);
        dialog.showTask(20001, false);
        TextView month = dialog.findViewById(R.id.text_star_task_month_num);
        // The month number appearing is the sign that room 20001's task data has loaded.
        assertTrue(Wait.until(() -> "12".contentEquals(month.getText())));
        // 30 of 60 minutes is 30/60 = 50 percent, which is the progress asserted on the first bar
        // just below.
        assertEquals("30/60 " + activity.getString(R.string.after_min),
                ((TextView) dialog.findViewById(R.id.text_star_task_0)).getText().toString());
        assertEquals(50, ((ProgressBar) dialog.findViewById(R.id.pro_star_task1)).getProgress());
        assertEquals(0, ((ProgressBar) dialog.findViewById(R.id.pro_star_task3)).getProgress());
    }

    /** The banner stays until five seconds after the last notice. */
    @Test
    public void noNetworkBannerHidesFiveSecondsAfterTheLastNotice() {
        DensityUtil.showNoNetworkDialog(activity);
        // getInstance returns the same dialog that showNoNetworkDialog showed, as the isShowing
        // check confirms.
        NoNetworkDialog dialog = NoNetworkDialog.getInstance(activity);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.nonetwork),
                ((TextView) dialog.findViewById(R.id.tv_no_network)).getText().toString());
        // Timeline: first notice at 0 s, second at 3 s, still showing at 6 s, hidden at 9 s. A
        // timer counted from the first notice would already have hidden it at 5 s, so this proves
        // the second notice restarts the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DensityUtil.showNoNetworkDialog(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }
}
