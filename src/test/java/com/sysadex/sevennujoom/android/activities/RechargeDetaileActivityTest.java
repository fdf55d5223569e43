/*
 * Checks that the recharge record screen shows the total from its total_num extra and fills its
 * history list from the server with at least two entries.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;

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
public class RechargeDetaileActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void listsTheRechargesUnderTheTotal() {
        Login.demo();
        Intent intent = new Intent().putExtra("total_num", 600);
        RechargeDetaileActivity activity = Robolectric.buildActivity(RechargeDetaileActivity.class, intent).setup().get();
        // The list is looked up only once it exists, so the wait also covers a layout that appears
        // late.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.history_list) != null));
        ListView list = activity.findViewById(R.id.history_list);
        // At least two entries are awaited after the screen's request; the total checked next
        // comes from the extra, 600, not from the rows.
        assertTrue(Wait.until(() -> list.getAdapter().getCount() >= 2));
        assertEquals("600", ((TextView) activity.findViewById(R.id.tv_income_money_sum)).getText().toString());
    }
}
