/*
 * Tests under Robolectric how GCMIntentService turns received pushes into notifications, dialogs
 * and server calls. A local API server is started once for the class. Before each test the stored
 * registration id is set to reg-1 and the pending-update flag is cleared. Helpers build push
 * intents, read the shadow notification manager, poll the server's recorded requests and run
 * onMessage on a worker thread. Pushes are routed by their t extra and dropped when r names
 * another registration id.
 */
package com.sysadex.haahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.activities.LoginActivity;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.stub.api.ApiServer;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.DeviceApplication;
import testsupport.Servers;
import testsupport.Wait;

/** Pushes become notifications that open the main screen; registration is told to the server. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private Application app;

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void registered() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.hasPendingUpdate = false;
        // the id GCM gave this device
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
    }

    private void push(String type, String registerId) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("t", type).putExtra("r", registerId).putExtra("p", "20001")
                .putExtra("gcm.notification.title", "Lina").putExtra("gcm.notification.body", "Lina is live");
        // Runs the service's handling synchronously on the test thread, so the notifications exist
        // as soon as push returns.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushBecomesANotificationOpeningTheMainScreen() {
        push("R", "reg-1");
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        // The saved intent of the pending intent shows which screen the notification opens and
        // which extras it carries; the p extra arrives as parameter.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("R", open.getStringExtra("t"));
        assertEquals("20001", open.getStringExtra("parameter"));
        assertEquals("Lina is live", shadowOf(notification).getContentText().toString());
    }

    /** Of two pushes shown, each notification opens with its own push's message. */
    @Test
    public void eachNotificationOpensWithItsOwnPush() {
        // The two pushes share type and id and differ only in body, so each notification's opening
        // intent must carry its own body rather than the last push's.
        for (String body : new String[]{"Lina is live", "Omar is live"}) {
            Robolectric.buildIntentService(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                    .putExtra("t", "R").putExtra("r", "reg-1").putExtra("gcm.notification.body", body)).create().handleIntent();
        }
        for (Notification notification : notifications()) {
            assertEquals(shadowOf(notification).getContentText().toString(),
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("body"));
        }
    }

    @Test
    public void campaignPushOpensTheSplashAndTheBadgeCounts() {
        // An empty r still passes for type C: both pushes are shown, since get(1) exists, and the
        // badge count goes from empty to 2.
        ConfigPrefs.putSignInfoString(app, "push_icon_number", "");
        push("C", "");
        push("C", "reg-1");
        Intent open = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", ConfigPrefs.getSignInfoString(app, "push_icon_number"));
    }

    @Test
    public void pushForAnotherDeviceOrOfUnknownTypeIsDropped() {
        // reg-2 differs from the stored id and X is not a handled type, so neither push may
        // produce a notification.
        push("R", "reg-2");
        push("X", "reg-1");
        assertTrue(notifications().isEmpty());
    }

    /** A push of another version while a screen is in front lets the service's worker thread go on to the next push. */
    @Test
    public void versionPushWhileAScreenIsInFrontReturns() throws Exception {
        // With an update pending, a D push must not block onMessage; the helper fails if the call
        // takes more than 5 s.
        MyApplication.hasPendingUpdate = true;
        Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("t", "D").putExtra("r", "reg-1").putExtra("p", "9.9");
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
        assertTrue(handledOnTheWorkerThread(service, intent));
    }

    /** A campaign push while a screen is in front returns at once and shows its dialog there; View opens its page. */
    @Test
    public void campaignPushWhileAScreenIsInFrontReturnsAndShowsItsDialog() throws Exception {
        // Setting up LoginActivity puts a screen in front, so the campaign push is shown as a
        // dialog over it.
        Robolectric.buildActivity(LoginActivity.class).setup(); // the screen in front
        Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("t", "A").putExtra("r", "reg-1")
                .putExtra("p", "http://127.0.0.1/campaign").putExtra("gcm.notification.title", "Summer campaign");
        GCMIntentService service = Robolectric.buildIntentService(GCMIntentService.class, intent).create().get();
        assertTrue(handledOnTheWorkerThread(service, intent));
        // The dialog exists only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Summer campaign", ((TextView) dialog.findViewById(R.id.txt_dialog_main_content_text)).getText().toString());
        // Clicking confirm must start HelpActivity with the push's p extra as its url.
        dialog.findViewById(R.id.txt_standard_dialog_confirm).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/campaign", page.getStringExtra("url"));
    }

    /** The start registers with GCM, the log-in tells the server the id, and GCM's push to the receiver is shown. */
    @Test
    @Config(application = DeviceApplication.class) // the socket bound, as the log-in needs
    public void theStartRegistersAndAPushFromTheReceiverIsShown() {
        // Clearing the registration makes the splash screen register afresh, as on a new install.
        GCMRegistrar.unregister(app); // a new install
        ApiServer api = Servers.api();
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Handles the first intent the receiver started the service with after the splash screen
        // began registering.
        Robolectric.buildIntentService(GCMIntentService.class, startedByTheReceiver()).create().handleIntent();
        splash.pause().stop(); // on to the log-in screen
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginScreen.get();
        login.findViewById(R.id.iv_email).performClick();
        ((EditText) login.findViewById(R.id.et_login_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("demo123");
        login.findViewById(R.id.btn_login_sign_in).performClick();
        String id = GCMRegistrar.getRegistrationId(app);
        // The registration id must be 36 characters of hex digits and hyphens, the UUID form.
        assertTrue(id.matches("[0-9a-f-]{36}"));
        // The server records each push request as the path, a space, then comma-ended key=value
        // pairs; the reg call must carry the log-in key and d set to the new id.
        assertTrue(received(api, "/service/push/v3/reg", "loginKey=" + MyApplication.getLoginInfo(0) + ",", " d=" + id + ","));

        // Stopping the log-in screen leaves no screen in front, so the next push is shown as a
        // notification.
        loginScreen.pause().stop(); // the user leaves the app: a push in the background is a notification
        // Broadcasting to the app's own package reaches the manifest's receiver, which starts the
        // service; the test then handles that started intent itself.
        app.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
                .putExtra("t", "N").putExtra("r", id).putExtra("i", "m-7").putExtra("gcm.notification.body", "Your gift arrived"));
        Robolectric.buildIntentService(GCMIntentService.class, startedByTheReceiver()).create().handleIntent();
        assertEquals("Your gift arrived", shadowOf(notifications().get(0)).getContentText().toString());
        // A type N push with an i extra also reports that id on the notify path.
        assertTrue(received(api, "/service/push/v3/notify", " id=m-7,"));
    }

    private static boolean received(ApiServer api, String path, String... params) {
        // Polls with Wait.until, so requests sent from other threads are found once they arrive; a
        // match needs the path followed by a space and every given parameter.
        return Wait.until(() -> api.pushRequests.stream().anyMatch(push -> push.startsWith(path + " ")
                && Arrays.stream(params).allMatch(push::contains)));
    }

    /** The intent the manifest's GCM receiver started the app's intent service with. */
    private Intent startedByTheReceiver() {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] started = {null};
        assertTrue(Wait.until(() -> {
            // Drains the started-service intents until one addresses GCMIntentService, discarding
            // intents for other components.
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (new ComponentName(app, GCMIntentService.class).equals(next.getComponent())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }));
        return started[0];
    }

    /** Hands the push to the thread an IntentService runs pushes on; true when onMessage returned within 5 s. */
    private static boolean handledOnTheWorkerThread(GCMIntentService service, Intent intent) throws InterruptedException {
        // Runs onMessage on a separate looper thread named like an IntentService worker, so a call
        // that blocks shows up as the 5 s timeout instead of hanging the test.
        HandlerThread worker = new HandlerThread("IntentService[GCMIntentService]");
        worker.start();
        CountDownLatch handled = new CountDownLatch(1);
        new Handler(worker.getLooper()).post(() -> {
            service.onMessage(service, intent);
            handled.countDown();
        });
        try {
            return handled.await(5, TimeUnit.SECONDS);
        } finally {
            // Quitting in finally stops the looper even when the wait timed out; a blocked
            // onMessage is left running.
            worker.quit();
        }
    }
}
