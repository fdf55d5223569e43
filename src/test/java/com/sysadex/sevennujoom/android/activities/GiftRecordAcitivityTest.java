/*
 * Checks that the gift record screen lists the received gifts of the logged-in account, hides its
 * empty-list label when rows exist, and finishes at once when no user is logged in. Records load
 * asynchronously from the API server that servers() starts once for all tests.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;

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
public class GiftRecordAcitivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void listsTheGiftsReceived() {
        Login.demo();
        GiftRecordAcitivity activity = Robolectric.buildActivity(GiftRecordAcitivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rv_gift_record);
        // Demo's account is expected to have exactly two gift records.
        assertTrue(Wait.until(() -> list.getAdapter().getItemCount() == 2));
        // With rows present, the empty-list label stays GONE.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.tv_gift_record_empty).getVisibility());
    }

    @Test
    public void closesWhenLoggedOut() {
        // The current user is cleared before the activity is built, so the check runs during
        // setup() and the screen is already finishing when it returns.
        com.sysadex.sevennujoom.android.constant.MyApplication.getInstance().setCurrentUser(null);
        assertTrue(Robolectric.buildActivity(GiftRecordAcitivity.class).setup().get().isFinishing());
    }
}
