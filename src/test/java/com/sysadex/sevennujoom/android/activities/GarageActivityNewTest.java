/*
 * Checks the garage screen for an account that owns no car it knows of. The market pane is shown,
 * its buy button starts the store purchase screen, and a finished purchase moves the garage to the
 * owned-cars pane. The market fills asynchronously, so the buy button is clicked again inside
 * Wait.until until an intent appears. In the second test the started intent is sent to
 * StoreUserBuyActivity, and that screen's result code is handed back to the garage by hand.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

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
        // The market pane may not be inflated yet, so it is null-checked before its visibility is
        // read.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.rl_garage_market_pager_content) != null
                && activity.findViewById(R.id.rl_garage_market_pager_content).getVisibility() == View.VISIBLE));
        // the market's first car, once the shop list is in
        Intent[] next = new Intent[1];
        // Before the shop list arrives the click starts nothing and getNextStartedActivity returns
        // null, so clicking is repeated until an intent appears.
        assertTrue(Wait.until(() -> {
            activity.findViewById(R.id.btn_car_buy).performClick();
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        }));
        assertEquals(StoreUserBuyActivity.class.getName(), next[0].getComponent().getClassName());
        // The market's first car is expected to carry product id 21 and type 3; 0 is only the
        // fallback used when an extra is missing.
        assertEquals(21, next[0].getIntExtra(StoreUserBuyActivity.EXTRA_ID, 0));
        assertEquals(3, next[0].getIntExtra(StoreUserBuyActivity.EXTRA_TYPE, 0));
    }

    @Test
    public void aCarBoughtFromTheMarketJoinsAnAccountsEmptyGarage() {
        Robolectric.buildActivity(MainActivity.class).setup(); // the splash loads the cars and the shop
        // The store lookup of car id 1 and shop detail 21 must both succeed before the garage is
        // opened, or it has no car to offer.
        assertTrue(Wait.until(() -> new CarV3().queryByCarId(RuntimeEnvironment.getApplication(), "1") != null
                && ShopManager.getInstance().findDetailById(21) != null));
        Login.as("buyer@example.com", "buyer123");
        GarageActivityNew garage = Robolectric.buildActivity(GarageActivityNew.class).setup().get();
        assertTrue(Wait.until(() -> garage.findViewById(R.id.rl_garage_market_pager_content) != null
                && garage.findViewById(R.id.rl_garage_market_pager_content).getVisibility() == View.VISIBLE));
        ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
        assertTrue(Wait.until(() -> {
            garage.findViewById(R.id.btn_car_buy).performClick();
            // The garage starts the store for a result, so the intent is read from the for-result
            // queue; the assignment stores it and tests it in one expression.
            return (buy[0] = shadowOf(garage).getNextStartedActivityForResult()) != null;
        }));
        StoreUserBuyActivity store = Robolectric.buildActivity(StoreUserBuyActivity.class, buy[0].intent).setup().get();
        store.findViewById(R.id.bt_store_buy_dialog_confirm).performClick();
        assertTrue(Wait.until(() -> store.findViewById(R.id.layout_store_user_buy_success_content).getVisibility() == View.VISIBLE));
        // receiveResult delivers the store's result code to the garage's onActivityResult, with no
        // data intent, just as closing the store would.
        shadowOf(garage).receiveResult(buy[0].intent, shadowOf(store).getResultCode(), null);

        View myCars = garage.findViewById(R.id.rl_garage_mycar_pager_content);
        // The owned-cars pane fills asynchronously, so its visibility and the bought car's name
        // are polled together.
        assertTrue(Wait.until(() -> myCars.getVisibility() == View.VISIBLE
                && myCars.findViewById(R.id.tv_garage_car_name) != null
                && "Scooter".equals(((TextView) myCars.findViewById(R.id.tv_garage_car_name)).getText().toString())));
    }
}
