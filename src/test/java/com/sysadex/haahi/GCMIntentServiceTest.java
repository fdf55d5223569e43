package com.sysadex.haahi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.home.MainActivity2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        // the id GCM gave this device (the GCM stand-in never registers one itself)
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
    }

    private void push(String type, String registerId) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("t", type).putExtra("r", registerId).putExtra("p", "20001")
                .putExtra("gcm.notification.title", "Lina").putExtra("gcm.notification.body", "Lina is live");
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
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("R", open.getStringExtra("t"));
        assertEquals("20001", open.getStringExtra("parameter"));
        assertEquals("Lina is live", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void campaignPushOpensTheSplashAndTheBadgeCounts() {
        ConfigPrefs.putSignInfoString(app, "push_icon_number", "");
        push("C", "");
        push("C", "reg-1");
        Intent open = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", ConfigPrefs.getSignInfoString(app, "push_icon_number"));
    }

    @Test
    public void pushForAnotherDeviceOrOfUnknownTypeIsDropped() {
        push("R", "reg-2");
        push("X", "reg-1");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void registrationIsToldToTheServer() {
        ConfigPrefs.putGuideBoolean(app, ConfigPrefs.keyGcmPushRegistered, false);
        Robolectric.buildIntentService(GCMIntentService.class).create().get().onRegistered(app, "reg-1");
        assertTrue(Wait.until(() -> ConfigPrefs.getGuideFlag(app, ConfigPrefs.keyGcmPushRegistered)));
    }
}
