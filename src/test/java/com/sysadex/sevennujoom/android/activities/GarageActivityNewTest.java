package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.view.View;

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
public class GarageActivityNewTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void withoutAKnownCarShowsTheMarketAndBuysFromIt() {
        Login.demo();
        GarageActivityNew activity = Robolectric.buildActivity(GarageActivityNew.class).setup().get();
        assertTrue(Wait.until(() -> activity.findViewById(R.id.rl_garage_market_pager_content) != null
                && activity.findViewById(R.id.rl_garage_market_pager_content).getVisibility() == View.VISIBLE));
        // the market's first car, once the shop list is in
        Intent[] next = new Intent[1];
        assertTrue(Wait.until(() -> {
            activity.findViewById(R.id.btn_car_buy).performClick();
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        }));
        assertEquals(StoreUserBuyActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(21, next[0].getIntExtra(StoreUserBuyActivity.EXTRA_ID, 0));
        assertEquals(3, next[0].getIntExtra(StoreUserBuyActivity.EXTRA_TYPE, 0));
    }
}
