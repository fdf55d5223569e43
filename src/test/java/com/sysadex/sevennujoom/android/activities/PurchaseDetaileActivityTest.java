/*
 * Tests the purchase record screen. The totals it shows come from the intent extras, and its
 * history list fills from the server. The second case walks the app as a user would: from the main
 * screen's user center through the shop, the card backgrounds and the payment, then from the
 * account screen to the records. It checks that the single purchase of 100 coins is listed and
 * totalled. text finds a shown TextView by exact text, and tap clicks its nearest clickable view,
 * checks which activity was started and builds it from that intent.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.shop.activities.CardBgListActivity;
import com.sysadex.sevennujoom.shop.activities.ShopActivity;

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
        // The totals are passed in rather than loaded, so the screen must show exactly 2400 and 8
        // whatever the records hold.
        Intent intent = new Intent().putExtra("total_coin_num", 2400).putExtra("total_diamond_num", 8);
        PurchaseDetaileActivity activity = Robolectric.buildActivity(PurchaseDetaileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.history_list);
        // The list fills after the screen's request, and its count includes a footer (see the
        // other test), so a single record already gives 2.
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        assertEquals("2400", ((TextView) activity.findViewById(R.id.tv_income_money_sum)).getText().toString());
        assertEquals("8", ((TextView) activity.findViewById(R.id.tv_income_diamond_sum)).getText().toString());
    }

    /** The shown text view that reads text under view, or null. */
    private static View text(View view, String text) {
        // Only shown views match, so a hidden view with the same label is skipped; unlike the
        // search in PaymentActivityTest, the text must be equal, not just contained.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // For a view that is not a group the loop condition fails at once, so leaves return null
        // after the check above.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what reads text on the screen (the row or button it stands in), and builds the screen that opens. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T tap(Activity screen, String text, Class<T> next) {
        View root = screen.getWindow().getDecorView();
        // The assertion message names the screen and the text when the wait gives up.
        assertTrue(screen + " shows " + text, Wait.until(() -> text(root, text) != null));
        View view = text(root, text);
        // Climbs from the label to the nearest view with a click listener, such as the row that
        // holds it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The class of the started screen is checked before it is built, so a tap that opened
        // another screen fails here with its name.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    @Test
    public void aBuyInTheShopIsTheAccountsPurchaseRecord() {
        // A separate account, so that its records hold only this test's purchase.
        Login.as("svip@example.com", "svip123");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.ll_nav_usercenter).performClick();
        ShopActivity shop = tap(main, "Shop", ShopActivity.class);
        // The card background entry is clicked by id, and the intent it started is replayed
        // directly rather than through tap.
        shop.findViewById(R.id.rl_shop_card_bg).performClick();
        CardBgListActivity cards = Robolectric.buildActivity(CardBgListActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        PaymentActivity buy = tap(cards, "Ocean", PaymentActivity.class);
        buy.findViewById(R.id.tv_payment_buy).performClick();
        // The records are read only after the payment screen has finished.
        assertTrue(Wait.until(buy::isFinishing));

        // main is reused: the Account entry is still on the user center opened above.
        BalanceActivityNew wallet = tap(main, "Account", BalanceActivityNew.class);
        TextView diamonds = wallet.findViewById(R.id.tv_balance_diamond_sum);
        assertTrue(Wait.until(() -> "0".equals(diamonds.getText().toString()))); // she received no gift: her own, not Demo's
        PurchaseDetaileActivity records = tap(wallet, wallet.getString(R.string.purchase_detail), PurchaseDetaileActivity.class);
        ListView list = records.findViewById(R.id.history_list);
        assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2)); // the one row and the footer
        // The purchase row shows its price, 100, as a text of its own.
        assertTrue(Wait.until(() -> text(list, "100") != null));
        assertEquals("100", ((TextView) records.findViewById(R.id.tv_income_money_sum)).getText().toString()); // total spent
    }
}
