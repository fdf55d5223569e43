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
public class PurchaseDetaileActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void listsThePurchasesUnderTheTotals() {
        Login.demo();
        Intent intent = new Intent().putExtra("total_coin_num", 2400).putExtra("total_diamond_num", 8);
        PurchaseDetaileActivity activity = Robolectric.buildActivity(PurchaseDetaileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        assertEquals("2400", ((TextView) activity.findViewById(R.id.tv_income_money_sum)).getText().toString());
        assertEquals("8", ((TextView) activity.findViewById(R.id.tv_income_diamond_sum)).getText().toString());
    }
}
