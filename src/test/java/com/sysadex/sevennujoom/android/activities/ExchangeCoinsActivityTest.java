/*
 * Checks that the exchange screen lists only products with status 1, lets the user exchange only
 * those that the held crystals cover, and updates both balances afterwards. BalanceManager holds
 * the crystal balance shared with the activity, so it is reset and refreshed before the screen is
 * built. A confirmed exchange goes to the API server and the screen reloads its list. The last
 * step wraps one exchange in a FixedAnswer to check that the reload empties the list and notifies
 * the adapter.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.servicies.BalanceManager;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.FixedAnswer;
import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangeCoinsActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void exchangesWhatTheCrystalsCover() throws Exception {
        Login.demo();
        // Zeroing the balance first means the wait below sees a value that has really been
        // refreshed, not 300 left over from an earlier test.
        BalanceManager.getInstance().setMgiftBalance(0);
        BalanceManager.getInstance().refreshBalance();
        assertTrue(Wait.until(() -> BalanceManager.getInstance().getMgiftBalance() == 300));
        ExchangeCoinsActivity activity = Robolectric.buildActivity(ExchangeCoinsActivity.class).setup().get();
        assertEquals("300", ((TextView) activity.findViewById(R.id.tv_income_coin_num)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_exchange_list);
        // the product with status 0 is not listed
        assertTrue(Wait.until(() -> list.getAdapter().getCount() == 2));

        // 500 crystals are more than the 300 held: the button does nothing
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_to_exchange).performClick();
        // No dialog has been shown, because the click on the 500-crystal row is ignored.
        assertNull(ShadowDialog.getLatestDialog());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_to_exchange).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exchanging only happens through the confirm dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the crystals held drop by the 100 spent
        TextView held = activity.findViewById(R.id.tv_income_coin_num);
        assertTrue(Wait.until(() -> "200".equals(held.getText().toString())));
        // and the coins grow by the product's 100
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getBalance() == 1100));

        // a reload after an exchange that lists no product with status 1 empties the list
        boolean[] told = {false};
        // The observer is registered before the reload so that the adapter's change notice cannot
        // be missed.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        // The reply given to FixedAnswer lists only a product with status 0, so the reload has no
        // row to show; try-with-resources closes it after the block.
        try (FixedAnswer none = new FixedAnswer("{\"code\":0,\"dataInfo\":{},\"exchangeItemList\":[{\"productId\":\"3\",\"productStatus\":0}]}")) {
            // Row 0 is still shown from the previous load, so it can be exchanged again to trigger
            // the reload.
            list.getAdapter().getView(0, null, list).findViewById(R.id.btn_to_exchange).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // the list is told, or it keeps the old rows
            assertTrue(Wait.until(() -> told[0] && list.getAdapter().getCount() == 0));
        }
    }
}
