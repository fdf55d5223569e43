/*
 * Buys the monthly card and then signs in with it. The demo user can't cover the 3000 price and
 * gets a "Not enough diamonds" toast. The rich account's purchase shows the expiry and enables the
 * sign button. One sign-in gives 100 coins and disables the button again. Balances come from the
 * server behind Servers.api(), and the final balance check shows the app applies both the charge
 * and the reward.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonthlyCardActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * Waits until the price from the server reads 3000, so that any click comes after the card
     * data has loaded.
     */
    private static MonthlyCardActivity open() {
        MonthlyCardActivity card = Robolectric.buildActivity(MonthlyCardActivity.class).setup().get();
        TextView price = card.findViewById(R.id.tv_month_card_price);
        assertTrue(Wait.until(() -> "3000".contentEquals(price.getText())));
        return card;
    }

    @Test
    public void aBuyTakesThePriceAndTheCardSignsInOnceADay() {
        // the demo's 1000 coins can't pay the 3000
        Login.demo();
        open().findViewById(R.id.bt_month_card_buy).performClick();
        assertTrue(Wait.until(() -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast())));

        Login.as("rich@example.com", "rich123");
        MonthlyCardActivity card = open();
        // The sign button starts disabled because no card is owned yet.
        assertFalse(card.findViewById(R.id.bt_month_card_sign).isEnabled());
        card.findViewById(R.id.bt_month_card_buy).performClick();
        assertTrue(Wait.until(() -> card.findViewById(R.id.tv_month_card_expire).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.bt_month_card_sign).isEnabled()));
        card.findViewById(R.id.bt_month_card_sign).performClick();
        // The button turns off after one sign-in, which keeps the limit of one sign-in a day.
        assertTrue(Wait.until(() -> !card.findViewById(R.id.bt_month_card_sign).isEnabled()));
        assertEquals("Signed in: 100 coins", ShadowToast.getTextOfLatestToast());
        // 5000 - 3000 + 100, kept by the app as the server keeps it
        assertEquals(2100, MyApplication.getCurrentUser().getBalance());
    }
}
