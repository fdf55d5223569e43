/*
 * Opens the income screen as the demo user with 300 in the third_coin_num extra and checks that
 * this figure shows at once, while the diamond count arrives later from the API stub. Tapping
 * exchange must then start the coin exchange screen.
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
public class IncomeUgcActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void showsTheIncomeAndOpensTheExchange() {
        Login.demo();
        IncomeUgcActivity activity = Robolectric.buildActivity(IncomeUgcActivity.class,
                new Intent().putExtra("third_coin_num", 300)).setup().get();
        assertEquals("300", ((TextView) activity.findViewById(R.id.tv_income_coin_num)).getText().toString());
        TextView diamonds = activity.findViewById(R.id.tv_diamond_num);
        // The diamond count is loaded asynchronously, so Wait.until polls for the server's 500
        // instead of reading the text once.
        assertTrue(Wait.until(() -> "500".equals(diamonds.getText().toString())));
        activity.findViewById(R.id.btn_exchange_coin).performClick();
        assertEquals(ExchangeCoinsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
