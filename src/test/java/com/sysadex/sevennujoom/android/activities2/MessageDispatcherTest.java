/*
 * Checks that JSON commands pushed by the logic server reach the app. Each test registers a local
 * broadcast receiver for the actions it expects and hands over the socket binder. It then has the
 * server push commands and waits for the matching intents or for changes to the current user. The
 * received list belongs to each test instance, but the server and the MyApplication state are
 * static, so each test sets the user or flag it depends on before connecting.
 */
package com.sysadex.sevennujoom.android.activities2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.activities.AboutActivity;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.logic.LogicServer;
import testsupport.Servers;
import testsupport.SocketBinding;
import testsupport.Wait;

/** Messages the logic server pushes on the global socket become the app's local broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    /**
     * Shared by every test in the class; set once in servers() and used to push messages.
     */
    private static LogicServer server;

    @BeforeClass
    public static void servers() {
        server = Servers.logic();
    }

    /**
     * Filled by the receiver and scanned by await(); JUnit builds a new instance for each test
     * method, so every test starts with an empty list.
     */
    private final List<Intent> received = new ArrayList<>();

    /**
     * Registers a receiver for the given actions before handing over the binder, so a broadcast
     * sent as soon as the binder arrives could not be missed. With no actions, as in the last
     * test, the filter matches nothing and only the binder is handed over.
     */
    private void connect(String... actions) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        // The system hands the bound service's binder to the listener's connection.
        SocketBinding.handBinder();
    }

    /**
     * Waits until any received intent carries the action, then returns the first such intent; the
     * action is the assert message, so a failed wait names the missing broadcast.
     */
    private Intent await(String action) {
        assertTrue(action, Wait.until(() -> {
            for (Intent intent : received) {
                if (action.equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        }));
        for (Intent intent : received) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void balanceNoticeUpdatesTheUserAndIsBroadcast() throws Exception {
        User user = new User();
        user.setLoginKey("key-1");
        MyApplication.getInstance().setCurrentUser(user);
        connect("user_balance_update", "user_vip_changed");

        // The test expects this command's balance of 750 to become the current user's balance and
        // to raise user_balance_update; returnBalance is sent but not checked.
        server.push("{\"commandId\":500004,\"information\":{\"balance\":750,\"returnBalance\":5}}");
        await("user_balance_update");
        assertEquals(750, MyApplication.getCurrentUser().getBalance());

        server.push("{\"commandId\":500007,\"information\":{\"vip\":3}}");
        // The vip value 3 must come back as the changed_vip_value extra; the default of 0 makes a
        // missing extra fail.
        assertEquals(3, await("user_vip_changed").getIntExtra("changed_vip_value", 0));
    }

    @Test
    public void mailAndCustomerServiceMessagesAreBroadcast() throws Exception {
        // Set false first because the flag is static and could otherwise carry over from another
        // test.
        MyApplication.isMailPageOpen = false;
        connect("system_news_message", "action_user_receive_customer");

        server.push("{\"commandId\":600001,\"information\":{\"title\":\"Welcome\"}}");
        await("system_news_message"); // (the unread count is also set by the main screen's poll, so it is not asserted)

        server.push("{\"commandId\":500014,\"information\":{}}");
        // An empty information object is enough for this command to be broadcast.
        await("action_user_receive_customer");
    }

    @Test
    public void aDiamondBagReachesTheOpenScreenAndALogInElsewhereLogsOut() throws Exception {
        User user = new User();
        user.setLoginKey("key-1");
        MyApplication.getInstance().setCurrentUser(user);
        // Built before connect(), so the screen is live when the bag arrives.
        Robolectric.buildActivity(AboutActivity.class).setup(); // a screen whose base receiver reads the bag
        connect();

        server.push("{\"commandId\":500011,\"information\":{\"number\":42,\"specialType\":7}}");
        // The number 42 in the payload must land in the current user's userDiamodNum; specialType
        // is sent but not checked.
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().userDiamodNum == 42));

        // This push names loginKey key-2 while the current user holds key-1, and the test expects
        // the login to end.
        server.push("{\"commandId\":500002,\"information\":{\"type\":1,\"loginKey\":\"key-2\"}}");
        assertTrue(Wait.until(() -> !MyApplication.isLoggedIn()));
    }
}
