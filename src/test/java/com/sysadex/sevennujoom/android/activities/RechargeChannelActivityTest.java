/*
 * Checks that each recharge channel in the grid opens the right next screen. Channels flagged
 * needSelectCountry go to the country choice, all others straight to the amount list, and either
 * way the channel's channelSp travels as chargeItemSp. Both the test and the screen load the
 * channel list through the ChargeChannelManager instance, so the test copies the list only after
 * it has settled.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeChannelItem;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeChannelActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void channelsOpenTheCountryOrTheAmounts() {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        RechargeChannelActivity activity = Robolectric.buildActivity(RechargeChannelActivity.class).setup().get();
        // the screen reloads the shared channel list: take it once the reload has settled
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        // A copy, so that a later reload of the shared list cannot change it while the loop
        // compares positions.
        List<ChargeChannelItem> channels = new ArrayList<>(ChargeChannelManager.getInstance().getAvailableItems());
        GridView grid = activity.findViewById(R.id.gv_recharge);
        // the channels and the web page entries after them
        assertTrue(grid.getAdapter().getCount() > channels.size());

        // The extra cells come after the channels, so grid positions 0 to size - 1 match the
        // copied list index by index.
        for (int i = 0; i < channels.size(); i++) {
            // Each cell's view is built straight from the adapter with no view to reuse, and its
            // pay area is clicked.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.ll_recharge_mobile_pay).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            Class<?> expected = channels.get(i).needSelectCountry ? RechargeCountryActivity.class : RechargeSeleterActivity.class;
            assertEquals(expected.getName(), next.getComponent().getClassName());
            assertEquals(channels.get(i).channelSp, next.getStringExtra("chargeItemSp"));
        }
    }
}
