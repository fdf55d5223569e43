/*
 * Walks the shop hub: each entry in ShopActivity should start its shop, and that shop then shows
 * goods from the server. The helpers search the window's view tree for text. shows tests for it,
 * findText returns the first TextView holding it, row climbs to the list row, and opens checks the
 * next started activity, builds it and waits for the text. The purchase tests log in, buy through
 * PaymentActivity and wait for it to finish, then check that the shop reflects ownership. A bought
 * card background can be worn from the replace screen, and a bought emoji pack shows renew. A user
 * with a fixed id and login key is set before each test, and the tests that buy replace it through
 * Login.
 */
package com.sysadex.sevennujoom.shop.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.activities.PaymentActivity;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop hub's entries open their shops, which show the stand-in's goods. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void logIn() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("k-shop");
        MyApplication.getInstance().setCurrentUser(user);
    }

    /**
     * Depth-first search of a view tree that matches any TextView whose text contains the string.
     * Because it matches on containment, "7" also matches "17" or "70".
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same walk as shows but returns the first matching view in child order, or null when
     * no TextView contains the text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the latest start recorded on from and asserts it targets screen. It then builds that
     * screen with the same intent, so extras pass through, and waits for text anywhere in its
     * window.
     */
    private static <T extends Activity> T opens(Activity from, Class<T> screen, String text) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        View root = activity.getWindow().getDecorView();
        // The message names the screen and the text, so a timeout shows which shop failed.
        assertTrue(screen.getSimpleName() + " shows " + text, Wait.until(() -> shows(root, text)));
        return activity;
    }

    /**
     * Builds a new ShopActivity on every call, so each entry is checked from a fresh hub.
     */
    private static <T extends Activity> T entryOpens(int entry, Class<T> screen, String text) {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        shop.findViewById(entry).performClick();
        return opens(shop, screen, text);
    }

    @Test
    public void headgearEntryOpensTheHeadgearShop() {
        entryOpens(R.id.rl_shop_headgear, HeadgearShopActivity.class, "Crown");
    }

    @Test
    public void emojiEntryOpensThePacksAndAPackItsDetail() {
        ExpressionListActivity list = entryOpens(R.id.rl_shop_emoji, ExpressionListActivity.class, "Smiles");
        View row = findText(list.getWindow().getDecorView(), "Smiles");
        // Climbs from the matching TextView until its parent is the RecyclerView, which gives the
        // row view that handles the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        opens(list, ExpressionDetailActivity.class, "Demo studio");
    }

    @Test
    public void cardBackgroundEntryOpensTheCardBackgroundsAndTheOwnedOnes() {
        entryOpens(R.id.rl_shop_card_bg, CardBgListActivity.class, "Ocean");
        // A separately built list screen acts as host for openCardBgReplace with the argument 202.
        // The replace screen is expected to list "Sunset".
        Activity host = Robolectric.buildActivity(CardBgListActivity.class).setup().get();
        IntentLauncher.openCardBgReplace((CardBgListActivity) host, 202);
        opens(host, CardBgReplaceActivity.class, "Sunset");
    }

    @Test
    public void monthCardEntryOpensTheMonthlyCard() {
        entryOpens(R.id.rl_shop_month_card, MonthlyCardActivity.class, "3000");
    }

    /** The row of the list that shows text. */
    private static View row(Activity screen, String text) {
        View row = findText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aCardBackgroundBoughtIsWornFromTheReplaceScreen() {
        Login.demo();
        CardBgListActivity list = entryOpens(R.id.rl_shop_card_bg, CardBgListActivity.class, "Ocean");
        row(list, "Ocean").performClick();
        // The payment screen is considered loaded once some text contains "7", the price being
        // matched.
        PaymentActivity buy = opens(list, PaymentActivity.class, "7");
        buy.findViewById(R.id.tv_payment_buy).performClick();
        // The payment screen finishes itself after the purchase succeeds, so finishing marks the
        // end of the purchase.
        assertTrue(Wait.until(buy::isFinishing));

        row(list, "Sunset").findViewById(R.id.bt_replace).performClick(); // the worn card's replace
        CardBgReplaceActivity replace = opens(list, CardBgReplaceActivity.class, "Ocean");
        row(replace, "Ocean").findViewById(R.id.bt_replace).performClick();
        // Confirms the wear dialog that the replace button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_iconwithtitle_positive).performClick();
        // The iv_is_waer mark on the Ocean row shows it is now worn. The next check shows Sunset
        // has its replace button back.
        assertTrue(Wait.until(() -> row(replace, "Ocean").findViewById(R.id.iv_is_waer).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, row(replace, "Sunset").findViewById(R.id.bt_replace).getVisibility());
    }

    @Test
    public void anEmojiPackBoughtShowsOwnedWhenItsListReopens() {
        Login.as("buyer@example.com", "buyer123");
        ExpressionListActivity list = entryOpens(R.id.rl_shop_emoji, ExpressionListActivity.class, "Smiles");
        row(list, "Smiles").findViewById(R.id.tv_buy).performClick();
        PaymentActivity buy = opens(list, PaymentActivity.class, "7");
        buy.findViewById(R.id.tv_payment_buy).performClick();
        assertTrue(Wait.until(buy::isFinishing));

        // Reopening fetches the list again, so the renew label shows that the server now counts
        // the pack as owned.
        ExpressionListActivity again = entryOpens(R.id.rl_shop_emoji, ExpressionListActivity.class, "Smiles");
        assertTrue(Wait.until(() -> ((TextView) row(again, "Smiles").findViewById(R.id.tv_buy)).getText().toString()
                .equals(again.getString(R.string.renew))));
    }
}
