/*
 * Exercises the amount screen of the recharge channels: which payment screen an amount opens and
 * what it carries, how an unknown channel ends, and how the Fortumo and PayPal results come back.
 * amounts logs in, loads the shared channel list and waits for it, then builds the screen from a
 * channel intent. Robolectric does not start the payment SDKs' screens, so their intents are taken
 * from the shadow and either built by hand or answered with receiveResult. The two tests that
 * leave the shared CustomProgress shown close it at the end.
 */
package com.sysadex.sevennujoom.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.paymentwall.sdk.pwlocal.ui.PwLocalActivity;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.recharge.ChargeChannelManager;
import com.sysadex.sevennujoom.android.views.CustomProgress;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mp.MpActivity;
import testsupport.DeviceApplication;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeSeleterActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The amount list of a channel, as the recharge channels open it after the log-in. */
    private static RechargeSeleterActivity amounts(Intent channel) {
        Login.demo();
        ChargeChannelManager.getInstance().load();
        assertTrue(Wait.until(() -> ChargeChannelManager.getInstance().getAvailableItems().size() > 1));
        // The screen is built only after the wait, so it sees the loaded channel list.
        return Robolectric.buildActivity(RechargeSeleterActivity.class, channel).setup().get();
    }

    @Test
    public void anAmountOfAWebChannelOpensThePaymentPage() {
        RechargeSeleterActivity activity = amounts(new Intent().putExtra("chargeItemSp", "cashu").putExtra("chargeItemCountryId", 966));
        ListView amounts = activity.findViewById(R.id.lv_charge_list);
        // Three amounts are listed for cashu in country 966; position 1, the second, carries the
        // balance of 500.
        assertEquals(3, amounts.getAdapter().getCount());
        amounts.performItemClick(null, 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashu", next.getStringExtra("pay_type"));
        // The default of 0 makes a missing balance extra fail the check instead of passing it.
        assertEquals(500, next.getIntExtra("balance", 0));
    }

    @Test
    public void aPaymentwallAmountOpensItsPaymentWithTheServersOrder() {
        RechargeSeleterActivity activity = amounts(new Intent().putExtra("chargeItemSp", "paymentWall"));
        ((ListView) activity.findViewById(R.id.lv_charge_list)).performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        // The Paymentwall screen starts only once an order exists, so the started intent is
        // polled. The one-element array carries it out of the lambda, which may not assign a
        // captured local.
        assertTrue(Wait.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(PwLocalActivity.class.getName(), next[0].getComponent().getClassName());
        String orderId = ((Map<?, ?>) next[0].getSerializableExtra("custom_request_map")).get("orderId").toString();
        // The order id must be all digits; the assertion message shows it on failure.
        assertTrue(orderId, orderId.matches("\\d+"));
        CustomProgress.getInstance().closeProgress(); // as the payment's result does
    }

    @Test
    public void anUnknownChannelCloses() {
        Login.demo();
        RechargeSeleterActivity activity = Robolectric.buildActivity(RechargeSeleterActivity.class,
                new Intent().putExtra("chargeItemSp", "nowhere")).setup().get();
        // nowhere matches no channel, and the screen finishes itself during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidFortumoPaymentEndsInTheFailureDialog() {
        RechargeSeleterActivity amounts = amounts(new Intent().putExtra("chargeItemSp", "fortumo").putExtra("chargeItemCountryId", 90));
        // the user allows sending SMS, which Fortumo pays by
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(amounts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The grant is recorded on the application and also delivered to the screen with request
        // code 9, because the shadow only records the request.
        amounts.onRequestPermissionsResult(9, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(amounts).getNextStartedActivityForResult(); // the permission request, answered: the payment is the next

        ((ListView) amounts.findViewById(R.id.lv_charge_list)).performItemClick(null, 1, 0);
        // The payment screen starts after an earlier step, so it is awaited; until then the
        // progress stays shown.
        assertTrue(Wait.until(() -> shadowOf(amounts).peekNextStartedActivityForResult() != null));
        assertTrue(CustomProgress.getInstance().isShow());
        ShadowActivity.IntentForResult payment = shadowOf(amounts).getNextStartedActivityForResult();
        assertEquals("stand-in-service", payment.intent.getStringExtra("service_id"));
        // MpActivity is built from the payment intent and no payment is made; the test then
        // expects the failure dialog and the progress closed.
        Robolectric.buildActivity(MpActivity.class, payment.intent).setup();

        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
        TextView state = ShadowDialog.getLatestDialog().findViewById(R.id.tv_charge_state);
        assertEquals(amounts.getString(R.string.charge_fail), state.getText().toString());
        assertFalse(CustomProgress.getInstance().isShow());
    }

    /**
     * This case alone runs with DeviceApplication as the application, set through Config.
     */
    @Test
    @Config(application = DeviceApplication.class)
    public void aCancelledPayPalPaymentCreditsNothing() {
        RechargeSeleterActivity amounts = amounts(new Intent().putExtra("chargeItemSp", "paypal"));
        ((ListView) amounts.findViewById(R.id.lv_charge_list)).performItemClick(null, 1, 0);
        assertTrue(Wait.until(() -> shadowOf(amounts).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult payment = shadowOf(amounts).getNextStartedActivityForResult();
        String paid = payment.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT).toString();
        // Position 1 of the PayPal list is expected to be 4.99 USD.
        assertTrue(paid, paid.contains("$4.99 USD")); // the amount with its cents
        PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The cancelled result is handed back by hand, since Robolectric does not pass results
        // between activities; idling the main looper then runs what the screen posts.
        shadowOf(amounts).receiveResult(payment.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog()); // neither the success nor the failure dialog: nothing paid
        CustomProgress.getInstance().closeProgress(); // as the user's back does
    }
}
