/*
 * Tests the buy screen of a shop good named by id and type extras. open logs in and loads the
 * shared ShopManager data. It waits until the good, the type 1 details and detail 21 are present,
 * then builds the screen so that it finds them during setup. One case buys the car with id 21 for
 * 60 days and checks the success panel, RESULT_OK and the remaining balance. The other covers the
 * insufficient-balance path and a purchase the server refuses.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreUserBuyActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    private static StoreUserBuyActivity open(int id, int type) {
        Login.demo();
        ShopManager.getInstance().loadShopData();
        assertTrue(Wait.until(() -> ShopManager.getInstance().findGoodByIdAndType(id, type) != null
                && ShopManager.getInstance().getDetailsByType(1).size() > 0
                && ShopManager.getInstance().findDetailById(21) != null));
        // The id and type go in under the screen's own key constants.
        Intent intent = new Intent().putExtra(StoreUserBuyActivity.EXTRA_ID, id).putExtra(StoreUserBuyActivity.EXTRA_TYPE, type);
        return Robolectric.buildActivity(StoreUserBuyActivity.class, intent).setup().get();
    }

    @Test
    public void buysACar() {
        // Good 21 of type 3; clicking the radio group's second child picks the 60-day period.
        StoreUserBuyActivity activity = open(21, 3);
        ((ViewGroup) activity.findViewById(R.id.store_buy_choose_radiogroup)).getChildAt(1).performClick(); // 60 days
        activity.findViewById(R.id.bt_store_buy_dialog_confirm).performClick();
        View success = activity.findViewById(R.id.layout_store_user_buy_success_content);
        assertTrue(Wait.until(() -> success.getVisibility() == View.VISIBLE));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Starting from 1000, two periods of 100 for 60 days leave 800.
        assertEquals(1000 - 2 * 100, MyApplication.getCurrentUser().getBalance()); // as the server took
    }

    @Test
    public void aShortBalanceLeadsToTheRecharge() {
        // 3000 for the VIP against the 1000 held: the button opens the recharge
        StoreUserBuyActivity activity = open(1, 1);
        // The insufficient notice already shows after setup, before any click, from the price and
        // the held balance.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.store_buy_goods_cost_insufficient).getVisibility());
        activity.findViewById(R.id.bt_store_buy_dialog_confirm).performClick();
        assertEquals(RechargeChannelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a balance held here that the server no longer has: it answers 35 and nothing is bought
        MyApplication.getCurrentUser().setBalance(100000L);
        // A new screen from the same intent reads the raised local balance, so its button now
        // tries the purchase instead of opening the recharge.
        activity = Robolectric.buildActivity(StoreUserBuyActivity.class, activity.getIntent()).setup().get();
        activity.findViewById(R.id.bt_store_buy_dialog_confirm).performClick();
        String failed = activity.getString(R.string.store_buy_goods_failed);
        // The text is matched inside the wait, since an earlier toast may still be the latest one.
        assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
                && failed.equals(ShadowToast.getTextOfLatestToast())));
        // The success panel stays hidden when the purchase is refused.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_store_user_buy_success_content).getVisibility());
    }
}
