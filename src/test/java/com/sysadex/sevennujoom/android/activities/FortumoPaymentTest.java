package com.sysadex.sevennujoom.android.activities;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.views.CustomProgress;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mp.MpActivity;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FortumoPaymentTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void anUnpaidFortumoPaymentEndsInTheFailureDialog() {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        RechargeSeleterActivity amounts = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "fortumo").putExtra("chargeItemCountryId", 90)).setup().get();
        // the user allows sending SMS, which Fortumo pays by
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(amounts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        amounts.onRequestPermissionsResult(9, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});

        ((ListView) amounts.findViewById(R.id.lv_charge_list)).performItemClick(null, 1, 0);
        assertTrue(Wait.until(() -> shadowOf(amounts).peekNextStartedActivityForResult() != null));
        assertTrue(CustomProgress.getInstance().isShow());
        ShadowActivity.IntentForResult payment = shadowOf(amounts).getNextStartedActivityForResult();
        assertEquals("stand-in-service", payment.intent.getStringExtra("service_id"));
        Robolectric.buildActivity(MpActivity.class, payment.intent).setup();

        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.tv_charge_state);
        assertEquals(amounts.getString(R.string.charge_fail), state.getText().toString());
        assertFalse(CustomProgress.getInstance().isShow());
    }
}
