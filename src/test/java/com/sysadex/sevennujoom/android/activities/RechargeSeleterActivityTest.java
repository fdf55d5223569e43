package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.paymentwall.sdk.pwlocal.ui.PwLocalActivity;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.views.CustomProgress;

import java.util.Map;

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
    public void aPaymentwallAmountOpensItsPaymentWithTheServersOrder() {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        RechargeSeleterActivity activity = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "paymentWall")).setup().get();
        ((ListView) activity.findViewById(R.id.lv_charge_list)).performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        assertTrue(Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PwLocalActivity.class.getName(), next[0].getComponent().getClassName());
        String orderId = ((Map<?, ?>) next[0].getSerializableExtra("custom_request_map")).get("orderId").toString();
        assertTrue(orderId, orderId.matches("\\d+"));
        CustomProgress.getInstance().closeProgress(); // as the payment's result does
    }

    @Test
    public void anUnknownChannelCloses() {
        Login.demo();
        RechargeSeleterActivity activity = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "nowhere")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
