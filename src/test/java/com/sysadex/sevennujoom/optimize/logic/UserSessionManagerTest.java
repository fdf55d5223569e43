/*
 * Tests UserSessionManager against the API: the log-in at start, the guard against repeated
 * log-ins, the balance fetch, the car sync and a recharge submit. login sends a real log-in
 * request and waits for its parsed answer, so the current user and the stored key come from the
 * server. demo only sets a fixed user in memory. Before each test LoginGate is unlocked, because a
 * lock left over from an earlier test would make the next log-in be refused.
 */
package com.sysadex.sevennujoom.optimize.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.MyCar;
import com.sysadex.sevennujoom.android.util.LoginUtil;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.LoginResponseHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session: at start the host is kept and the stored account logs in again; the balance, the cars and the recharge submit. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionManagerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void noLoginInProgress() {
        // LoginGate is a singleton, so its state carries over from one test to the next.
        LoginGate.getInstance().unlock();
    }

    /** Logs a new account in (the stand-in registers a name it has not seen, with no balance). */
    private static void login(String name) {
        // Callers add System.nanoTime to the name, so each call creates a new account.
        LoginParam param = LoginParam.normal(name + "@example.com", "pw-" + name, name, "1");
        AtomicReference<LoginResponseHandler> answer = new AtomicReference<>();
        // The handler parses the answer for the same param. onError leaves answer null, so the
        // assertion below fails.
        ApiRequests.loginRequest(param).withParser(new LoginResponseHandler(param))
                .enqueue(new ModelCallback<LoginResponseHandler>() {
                    @Override
                    protected void onSuccess(LoginResponseHandler data) {
                        answer.set(data);
                    }

                    @Override
                    protected void onError() {
                    }
                });
        assertTrue(Wait.until(() -> answer.get() != null));
    }

    private static void demo() {
        User user = new User();
        user.setUserId("100001");
        user.setLoginKey("key-demo");
        MyApplication.getInstance().setCurrentUser(user);
    }

    @Test
    public void startKeepsTheHostAndLogsTheStoredAccountIn() {
        login("start" + System.nanoTime());
        String name = MyApplication.getCurrentUser().getLoginName();
        String oldKey = MyApplication.getLoginInfo(0);
        // Only the in-memory user is cleared; the stored login info that init reads stays in
        // place.
        MyApplication.getInstance().setCurrentUser(null); // a new start: only the stored account

        // as MyApplication.onCreate: DomainResolver asks the host for the bootstrap data, then logs in
        UserSessionManager.init();
        // Waits both for a current user and for the gate to be released, so the log-in has fully
        // ended before the checks.
        assertTrue(Wait.until(() -> MyApplication.isLoggedIn() && !LoginGate.inProgress));
        assertEquals(name, MyApplication.getCurrentUser().getLoginName());
        // A new log-in stores a new key at index 0 of the login info.
        assertFalse(oldKey.equals(MyApplication.getLoginInfo(0)));
        // The host must be kept in the "domain" prefs under the "dmoain" key and must equal the
        // api.host system property.
        assertEquals(System.getProperty("api.host"), MyApplication.getInstance()
                .getSharedPreferences("domain", 0).getString("dmoain", ""));
    }

    @Test
    public void aKeyNoLongerCurrentDoesNotLogInAgain() {
        login("gate" + System.nanoTime());
        String key = MyApplication.getLoginInfo(0);
        // a code 99 for a request sent with an older key: another log-in already renewed it
        UserSessionManager.performAutoLogin("older-key");
        assertFalse(LoginGate.inProgress);
        // a log-in in progress refuses a second one
        assertTrue(LoginGate.getInstance().tryLock(key));
        assertFalse(LoginGate.getInstance().tryLock(key));
        LoginGate.getInstance().unlock();
        // The stored key is unchanged, so neither step logged in again.
        assertEquals(key, MyApplication.getLoginInfo(0));
    }

    @Test
    public void fetchBalanceTakesTheSessionsBalance() {
        // a new account has no balance; the answer without a session would be the file's 1000
        login("balance" + System.nanoTime());
        // A local balance of 77 makes the change to the session's 0 visible.
        MyApplication.getCurrentUser().setBalance(77L);
        UserSessionManager.fetchBalance();
        assertTrue(Wait.until(() -> MyApplication.getCurrentUser().getBalance() == 0L));
    }

    @Test
    public void syncCarsStoresTheOwnedCarsBeforeItSaysDone() {
        demo();
        // Empties the stored cars, so the list read at the broadcast holds only what syncCars
        // wrote.
        new MyCar().deleteAll(RuntimeEnvironment.getApplication());
        List<List<MyCar>> atDone = new ArrayList<>();
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The query runs inside the receiver, so the list shows what was stored at the
                // moment the done broadcast arrived.
                atDone.add(new MyCar().queryAll(context));
            }
        }, new IntentFilter(ActionBroadcaster.ACTION_CHECK_CAR_DONE));
        UserSessionManager.syncCars();
        // Ten-second limit. If the broadcast never comes, atDone stays empty and get(0) throws.
        long end = System.currentTimeMillis() + 10000;
        while (atDone.isEmpty() && System.currentTimeMillis() < end) {
            // LocalBroadcastManager delivers on the main looper, so the loop has to idle it.
            shadowOf(Looper.getMainLooper()).idle(); // the done broadcast read as soon as it is posted
        }
        List<MyCar> cars = atDone.get(0);
        // Exactly one car, with id 1, must already be stored when done is sent.
        assertTrue(cars != null && cars.size() == 1 && cars.get(0).getCarId() == 1);
    }

    @Test
    public void anUnpaidRechargeStaysForTheRetry() throws Exception {
        demo();
        PurchaseInfo purchase = new PurchaseInfo(
                "{\"orderId\":\"GPA.t4-1\",\"productId\":\"coins_499\",\"developerPayload\":\"42\"}", "sig");
        purchase.setValue(500);
        // Saved first, like a pending recharge; an unpaid submit must leave it stored.
        LoginUtil.save(purchase);
        long balance = MyApplication.getCurrentUser().getBalance();

        UserSessionManager.submitRecharge(purchase);
        // One second of looper time runs posted delays, 1.5 s of real time lets network threads
        // answer, and the last idle runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginUtil.getGooglePayMap().containsKey("GPA.t4-1"));
        assertEquals(balance, MyApplication.getCurrentUser().getBalance());
    }
}
