/*
 * Opens the room's ranks panel over a minimal BaseActivity once a current user is set, then checks
 * the totals it loads. The panel is attached to the activity's content view and onShow is called.
 * The main looper is then advanced one second before the test waits for the crystal total; the
 * affinity total is read right after it.
 */
package com.sysadex.sevennujoom.android.affinity;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AffinityViewTest {

    /** A screen of the app the panel opens over. */
    public static class Room extends BaseActivity {
    }

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The room's coin ranks panel shows the room's crystals and the viewer's contribution. */
    @Test
    public void theRanksPanelShowsTheRoomsCrystals() {
        // pendingHost is static, so it is set only when no earlier test has already set it.
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-affinity");
        MyApplication.getInstance().setCurrentUser(user);
        Room room = Robolectric.buildActivity(Room.class).setup().get();

        AffinityView ranks = new AffinityView(room, 20001);
        ranks.setUserIdAndLive(20001, false);
        ranks.attachTo((ViewGroup) room.findViewById(android.R.id.content),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ranks.onShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the panel slides in, then loads
        TextView crystals = ranks.rootView.findViewById(R.id.tv_total_crystal_num);
        // Both expected texts go through TextHelper.formatNumber, so the test follows whatever
        // format it gives 1200 and 5600 instead of fixing a string.
        String expected = TextHelper.formatNumber(1200).toString();
        // contentEquals compares the String with the CharSequence the TextView returns, which need
        // not be a String.
        assertTrue(Wait.until(() -> expected.contentEquals(crystals.getText())));
        // Read without waiting, because it is expected to be filled by the time the crystal total
        // shows.
        assertTrue(TextHelper.formatNumber(5600).toString().contentEquals(
                ((TextView) ranks.rootView.findViewById(R.id.tv_total_affinity_num)).getText()));
    }
}
