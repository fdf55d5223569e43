/*
 * Drives the Google Play, Paymentwall and Fortumo channels with orders built by order(). Each
 * order's callback appends the name of each outcome to outcomes, and the tests compare that whole
 * sequence. setUp installs user 100001 with a fixed login key and builds a fresh activity. JUnit
 * makes a new instance for each test, so outcomes starts empty every time.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.paymentwall.sdk.pwlocal.ui.PwLocalActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each channel creates an order at the stand-in and takes no payment: the order ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeProcessTest {

    private Activity activity;
    /**
     * Compared through toString, so "[purchaseFailed]" means that one outcome and nothing else,
     * not even "start".
     */
    private final List<String> outcomes = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void setUp() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-recharge");
        MyApplication.getInstance().setCurrentUser(user);
        // the version the build's manifest names (Robolectric's package has none)
        if (ApiConstants.pendingHost == null) {
            // Only set when still empty, so a value from an earlier class is kept.
            ApiConstants.pendingHost = "1.0";
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RechargeOrder order(String channel) {
        // Price "4.99", product "coins_499" and currency "USD" go to the constructor; the other
        // arguments are passed as they stand.
        RechargeOrder order = new RechargeOrder(0, channel, "4.99", "coins_499", "", "USD", 0);
        // The activity, the money and the callback are public fields set after construction.
        order.activity = activity;
        order.money = "500";
        order.callback = new RechargeCallbackHolder.RechargeCallback() {
            @Override
            public void onRechargeStart() {
                outcomes.add("start");
            }

            @Override
            public void onCreateFailed(RechargeOrder o) {
                outcomes.add("createFailed");
            }

            @Override
            public void onSuccess(RechargeOrder o) {
                outcomes.add("success");
            }

            @Override
            public void onPurchaseFailed(RechargeOrder o) {
                outcomes.add("purchaseFailed");
            }
        };
        return order;
    }

    @Test
    public void googlePlayOrderEndsUnpaid() {
        GooglePayChannel channel = new GooglePayChannel();
        channel.createOrder(order("google"));
        // Waits for the first outcome, then requires it to be the only one.
        assertTrue(Wait.until(() -> !outcomes.isEmpty()));
        assertEquals("[purchaseFailed]", outcomes.toString());
        // A trade number shows the order was still created on the server before the purchase
        // failed.
        assertTrue(channel.getOrder().tradNo != null);
    }

    @Test
    public void paymentwallAnswersFailedAndTheOrderEndsUnpaid() {
        PaymentwallChannel channel = new PaymentwallChannel();
        channel.createOrder(order("paymentWall"));
        // peek leaves the request in place; the get on the next line removes it.
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PwLocalActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building PwLocalActivity from the started intent lets it set its own result, which is
        // handed to onActivityResult as the system would; the true return means the channel
        // handled it.
        Activity payment = Robolectric.buildActivity(PwLocalActivity.class, started.intent).setup().get();
        assertTrue(channel.onActivityResult(started.requestCode, shadowOf(payment).getResultCode(),
                shadowOf(payment).getResultIntent()));
        assertEquals("[purchaseFailed]", outcomes.toString());
    }

    @Test
    public void anUnpaidSubmitEndsTheFlowWithoutSuccess() {
        final List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(RechargeProcess.RECHARGE_SUCCESS_ACTION));
        FortumoRechargeProcess channel = new FortumoRechargeProcess();
        channel.createOrder(order("fortumo"));
        // The receipt needs the order's trade number, so the test waits for it to arrive.
        assertTrue(Wait.until(() -> channel.getOrder().tradNo != null));
        // The receipt pairs that trade number with the payment id "pay-1".
        channel.submitReceipt(null, RechargeReceipt.forTradNoAndPayId(channel.getOrder().tradNo, "pay-1"));
        assertTrue(Wait.until(() -> channel.finished));
        // Idling runs anything posted to the main looper, so a late callback or broadcast would
        // show up in the two checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(outcomes.isEmpty());
        assertTrue(broadcasts.isEmpty());
    }
}
