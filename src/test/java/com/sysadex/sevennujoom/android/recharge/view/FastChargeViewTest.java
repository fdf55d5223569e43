/*
 * Builds FastChargeView inside a plain activity, with a logged-in user holding 1000 coins and the
 * charge channels loaded, as a log-in would load them. It checks the balance label, that the panel
 * is usable, and that tapping an item hands it to the listener. Items arrive asynchronously, so
 * the wait loop calls refreshPage(0) on each poll until the pager's adapter has pages.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FastChargeViewTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The panel shows the balance and the Google Play items; a tap hands the item on to be bought. */
    @Test
    public void theQuickRechargePanelOffersTheItems() {
        if (ApiConstants.pendingHost == null) {
            // Only set when still empty, so a value from an earlier class is kept.
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-fast");
        // The balance label is expected to end with this 1000.
        user.setBalance(1000);
        MyApplication.getInstance().setCurrentUser(user);
        // Channels are loaded before the panel is built.
        ChargeChannelManager.getInstance().load(); // as a log-in does
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ChargeItem> chosen = new ArrayList<>();
        // chosen::add serves as the listener, collecting each item tapped.
        FastChargeView panel = new FastChargeView(chosen::add);
        View root = panel.createView(activity);
        // Wrapping the root and setting it as content attaches it, so the pager can create its
        // page views.
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(root);
        activity.setContentView(parent);

        ViewPager pager = root.findViewById(R.id.pager_charge_list);
        assertTrue(Wait.until(() -> {
            // Refreshing on each poll retries the first page until items have arrived.
            panel.refreshPage(0);
            return pager.getAdapter().getCount() > 0;
        }));
        assertTrue(((TextView) root.findViewById(R.id.text_fast_user_balance)).getText().toString().endsWith("1000"));
        // A gone view_can_not_use means the panel is offered as usable.
        assertEquals(View.GONE, root.findViewById(R.id.view_can_not_use).getVisibility());

        // The result is not asserted; the next line fails if no page has been created.
        Wait.until(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.fast_item_0).performClick();
        // One tap must hand exactly one item to the listener.
        assertEquals(1, chosen.size());
    }
}
