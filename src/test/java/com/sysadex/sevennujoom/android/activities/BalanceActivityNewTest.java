/*
 * Checks that the wallet screen shows the logged-in account's income, diamonds and coins, and that
 * each record button, the action button and the income row start the expected screen. Both tests
 * log in through the Login helpers against the API server started once in servers(), and wait for
 * the asynchronous income figure before reading anything else. Each started intent is read with
 * getNextStartedActivity, which removes it from Robolectric's queue, so every click is checked
 * against the intent it produced.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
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
public class BalanceActivityNewTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void showsTheWalletAndOpensItsRecords() {
        Login.demo();
        BalanceActivityNew activity = Robolectric.buildActivity(BalanceActivityNew.class).setup().get();
        TextView income = activity.findViewById(R.id.tv_income_coin_sum);
        // Income arrives asynchronously, so the test polls for 300; the diamond sum is then read
        // at once, without waiting.
        assertTrue(Wait.until(() -> "300".equals(income.getText().toString())));
        assertEquals("500", ((TextView) activity.findViewById(R.id.tv_balance_diamond_sum)).getText().toString());
        // The coin balance is only required to be a run of digits; its value is never compared.
        assertTrue(((TextView) activity.findViewById(R.id.tv_balance_coin_sum)).getText().toString().matches("\\d+"));

        activity.findViewById(R.id.text_to_recharge_record).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeDetaileActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.text_to_purchase_record).performClick();
        assertEquals(PurchaseDetaileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.text_to_gifts_record).performClick();
        assertEquals(GiftRecordAcitivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // btn_op is expected to open the recharge channel list.
        activity.findViewById(R.id.btn_op).performClick();
        assertEquals(RechargeChannelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incomeOpensTheHostOrTheUserScreen() {
        Login.demo();
        BalanceActivityNew activity = Robolectric.buildActivity(BalanceActivityNew.class).setup().get();
        TextView income = activity.findViewById(R.id.tv_income_coin_sum);
        assertTrue(Wait.until(() -> "300".equals(income.getText().toString())));
        activity.findViewById(R.id.ll_income_root_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncomeUgcActivity.class.getName(), next.getComponent().getClassName());
        // The user income screen receives the income shown, 300, in the third_coin_num extra; 0 is
        // only the fallback used when the extra is absent.
        assertEquals(300, next.getIntExtra("third_coin_num", 0));

        // After switching to the host account a new wallet is built, so that it reads the new
        // user; the income row must be visible for that account.
        Login.host();
        activity = Robolectric.buildActivity(BalanceActivityNew.class).setup().get();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_income_root_view).getVisibility());
        activity.findViewById(R.id.ll_income_root_view).performClick();
        // The host's income screen is opened by an action string rather than a class name, so only
        // the action is compared here.
        assertEquals("com.sysadex.haahi.BroadcasterIncomeActivity", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
