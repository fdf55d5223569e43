/*
 * Logs in as the demo user, has ShopManager load the shop data, and waits for a type-one good. It
 * then opens MyVipActivity, taps buy, and checks that StoreUserBuyActivity is started with type 1
 * and id 1.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;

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
public class MyVipActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void showsTheVipAndOpensItsPurchase() {
        Login.demo();
        ShopManager.getInstance().loadShopData();
        // Loading is asynchronous, so this waits for the good before the activity that reads it is
        // built.
        assertTrue(Wait.until(() -> ShopManager.getInstance().findFirstTypeOneGood() != null));
        MyVipActivity activity = Robolectric.buildActivity(MyVipActivity.class).setup().get();
        // Waits until the buy button exists, since the screen may add it only after its data
        // arrives.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.btn_buy) != null));
        activity.findViewById(R.id.btn_buy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreUserBuyActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing extra fails the check instead of passing.
        assertEquals(1, next.getIntExtra(StoreUserBuyActivity.EXTRA_TYPE, 0));
        assertEquals(1, next.getIntExtra(StoreUserBuyActivity.EXTRA_ID, 0));
    }
}
