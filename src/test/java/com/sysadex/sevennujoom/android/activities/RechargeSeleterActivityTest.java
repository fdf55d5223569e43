package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;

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
public class RechargeSeleterActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void anAmountOfAWebChannelOpensThePaymentPage() {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        RechargeSeleterActivity activity = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "cashu").putExtra("chargeItemCountryId", 966)).setup().get();
        ListView amounts = activity.findViewById(R.id.lv_charge_list);
        assertEquals(3, amounts.getAdapter().getCount());
        amounts.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashu", next.getStringExtra("pay_type"));
        assertEquals(500, next.getIntExtra("balance", 0));
    }

    @Test
    public void anUnknownChannelCloses() {
        Login.demo();
        RechargeSeleterActivity activity = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "nowhere")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
