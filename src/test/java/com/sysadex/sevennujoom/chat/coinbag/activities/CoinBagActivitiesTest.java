/*
 * Robolectric tests for the coin bag send screen and the coin bag detail screen against the API
 * test server. Before each test a user with an id and login key is made current on MyApplication.
 * openSend builds the send screen as the room's money button would, with a room id extra, and fill
 * types the amount and quantity and presses send. The cases then check a refusal toast with the
 * screen left usable, that a send through button and keyboard together reaches the server once,
 * and that the detail screen shows the sender and the catchers.
 */
package com.sysadex.sevennujoom.chat.coinbag.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.b.app.http.client.HttpUtils;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoinBagActivitiesTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void logIn() {
        // Runs before every test, so each test starts with the same logged-in user whatever an
        // earlier test set.
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-100001");
        MyApplication.getInstance().setCurrentUser(user);
    }

    private static SendCoinBagActivity openSend() {
        // as the room's money button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendCoinBagActivity.class);
        // The room id is also the path segment of the send request counted in the keyboard test.
        intent.putExtra("roomId", "10001");
        return Robolectric.buildActivity(SendCoinBagActivity.class, intent).setup().get();
    }

    private static void fill(SendCoinBagActivity activity, String amount, String quantity) {
        ((EditText) activity.findViewById(R.id.et_coin_bag_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_coin_bag_quantity)).setText(quantity);
        // Clicking after both fields are set means the screen reads both values when the send is
        // handled.
        activity.findViewById(R.id.btn_coin_bag_send).performClick();
    }

    @Test
    public void moreBagsThanCoinsIsRefusedBeforeSending() {
        SendCoinBagActivity activity = openSend();
        fill(activity, "10", "12");
        // Twelve bags for ten coins: the screen shows the exceeded toast, keeps the send button
        // enabled and stays open, so the user can correct the figures.
        assertEquals(activity.getString(R.string.coin_bag_quantity_exceeded), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_coin_bag_send).isEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theKeyboardsSendWhileABagIsSendingSendsNoSecondBag() {
        SendCoinBagActivity activity = openSend();
        // Earlier requests are cleared so the count below covers only what is sent from this
        // point.
        Servers.api().requests.clear();
        fill(activity, "300", "6");
        ((EditText) activity.findViewById(R.id.et_coin_bag_quantity)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waits until the send path was hit and OkHttp's dispatcher has no running calls, so a
        // second send, if any, would already be logged when counting.
        assertTrue(Wait.until(() -> Servers.api().requests.contains("/service/redpacktes/10001/send")
                && HttpUtils.httpClient.dispatcher().runningCallsCount() == 0));
        assertEquals(1, Servers.api().requests.stream().filter("/service/redpacktes/10001/send"::equals).count());
    }

    @Test
    public void theDetailShowsTheBagAndWhoCaughtIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoinBagDetailActivity.class);
        intent.putExtra("roomId", "10001");
        intent.putExtra("coinBagId", "30001");
        CoinBagDetailActivity activity = Robolectric.buildActivity(CoinBagDetailActivity.class, intent).setup().get();
        TextView sender = (TextView) activity.findViewById(R.id.tv_coin_bag_sender);
        // The sender's name shows once the detail has loaded from the server.
        assertTrue(Wait.until(() -> sender.getText().toString().contains("Lina")));
        // Once loaded, the progress indicator must be gone, and the ranking list holds at least
        // one catcher.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading).getVisibility());
        RecyclerView rank = (RecyclerView) activity.findViewById(R.id.rv_coin_bag);
        assertTrue(rank.getAdapter().getItemCount() >= 1);
    }
}
