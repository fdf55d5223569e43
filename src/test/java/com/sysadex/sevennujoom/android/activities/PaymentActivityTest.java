/*
 * Drives the payment screen end to end under Robolectric. Each purchase opens a shop activity,
 * finds and taps the view showing a good's text, builds PaymentActivity from the intent the shop
 * started for a result, and taps its buy button. tappable walks the view tree to the clickable
 * view, payFor chains the shop to the payment screen, and buys checks the button label, the finish
 * and RESULT_OK. The test compares the balance before and after three purchases, then logs in with
 * an account that has no coins, where the same button opens the recharge instead.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.shop.activities.CardBgListActivity;
import com.sysadex.sevennujoom.shop.activities.ExpressionListActivity;
import com.sysadex.sevennujoom.shop.activities.HeadgearShopActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A good of each shop is bought on the payment screen, with the coins of the account. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Depth-first search that returns the first TextView whose text contains text, raised to the
     * nearest view with a click listener (itself or an ancestor) so the click reaches the view
     * that handles it; returns null when no TextView matches.
     */
    private static View tappable(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in layout order, so the first match wins, such as the first
            // row reading Crown.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the shop, taps what shows the text and returns the payment screen it opens. */
    private static PaymentActivity payFor(Class<? extends Activity> shopClass, String text) {
        Activity shop = Robolectric.buildActivity(shopClass).setup().get();
        View root = shop.getWindow().getDecorView();
        // The shop's items can show up after setup, so the search is repeated through Wait.until
        // before the tap; the search at the tap then runs on the filled tree.
        assertTrue(Wait.until(() -> tappable(root, text) != null));
        tappable(root, text).performClick();
        // Robolectric only records the intent the shop started for a result, so the test replays
        // it into a new PaymentActivity by hand.
        Intent payment = shadowOf(shop).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
    }

    private static void buys(PaymentActivity payment) {
        TextView buy = payment.findViewById(R.id.tv_payment_buy);
        // The label is checked before the click: with enough coins it reads payment_buy, while an
        // account without coins gets the recharge label, as the second half of the test shows.
        assertEquals(payment.getString(R.string.payment_buy), buy.getText().toString());
        buy.performClick();
        // The purchase completes only after the finish, so the finish is awaited before RESULT_OK
        // is read.
        assertTrue(Wait.until(payment::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void aHeadgearAnEmojiPackAndACardBackgroundAreBoughtWithCoinsOnly() {
        Login.demo();
        long coins = MyApplication.getCurrentUser().getBalance();
        // The three prices are the 200, 100 and 100 the balance check subtracts, so a balance of
        // 1000 would end at 600.
        buys(payFor(HeadgearShopActivity.class, "Crown"));
        // The emoji pack list is searched by the localized Buy label rather than a good's name,
        // and the first match is tapped.
        buys(payFor(ExpressionListActivity.class, RuntimeEnvironment.getApplication().getString(R.string.Buy)));
        buys(payFor(CardBgListActivity.class, "Ocean"));
        assertEquals(coins - 200 - 100 - 100, MyApplication.getCurrentUser().getBalance());

        Login.as("captcha@example.com", "right123"); // no coins
        PaymentActivity payment = payFor(CardBgListActivity.class, "Ocean");
        TextView buy = payment.findViewById(R.id.tv_payment_buy);
        // With no coins the same button shows the recharge label, and its click starts
        // RechargeChannelActivity instead of buying.
        assertEquals(payment.getString(R.string.recharge), buy.getText().toString());
        buy.performClick();
        assertEquals(RechargeChannelActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }
}
