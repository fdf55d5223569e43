/*
 * Checks the profile editor. The name field starts with the logged-in account's nickname and the
 * screen shows its ID. The op save control appears only once an edit differs from what was loaded,
 * and saving updates both the current user and the server, so a fresh log-in brings the
 * introduction back. A taken nickname shows the server's message as a toast and keeps the screen
 * open, and a blank name sends nothing. Tests that change an account log in with an address made
 * unique by System.nanoTime().
 */
package com.sysadex.sevennujoom.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void editedNameIsSavedOnTheServerAndTheUser() {
        // a new account of its own, so the shared demo account keeps its name
        String nick = "profile" + System.nanoTime();
        // The test expects the new account's nickname to equal nick, the part of the address
        // before the @.
        Login.as(nick + "@example.com", "pass123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText name = (EditText) profile.findViewById(R.id.tv_profile_name);
        assertEquals(nick, name.getText().toString());
        assertEquals("ID:" + MyApplication.getLoginInfo(1),
                ((TextView) profile.findViewById(R.id.tv_profile_uid)).getText().toString());

        // Writing back the unchanged name must keep op hidden; only the real edits below show it.
        name.setText(nick);
        assertEquals(View.GONE, profile.findViewById(R.id.op).getVisibility());
        name.setText("Renamed");
        ((EditText) profile.findViewById(R.id.tv_profile_info)).setText("Hello from " + nick);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.op).getVisibility());
        profile.findViewById(R.id.op).performClick();
        // Saving closes the screen once it is done, and the nickname is then read from the
        // in-memory current user.
        assertTrue(Wait.until(profile::isFinishing));
        assertEquals("Renamed", MyApplication.getCurrentUser().getNickName());
        // the introduction comes back with the next log-in
        Login.as(nick + "@example.com", "pass123");
        // A new activity is built so that its fields come from the fresh log-in, not from the
        // closed screen.
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Hello from " + nick, ((EditText) profile.findViewById(R.id.tv_profile_info)).getText().toString());
    }

    @Test
    public void takenNameIsRefusedWithItsMessage() {
        Login.as("taken" + System.nanoTime() + "@example.com", "pass123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.tv_profile_name)).setText("Demo");
        // Demo is expected to belong to another account already, so saving is refused with the
        // message the toast repeats.
        profile.findViewById(R.id.op).performClick();
        // The toast only follows the answer to the save, so it is awaited before its text is
        // compared.
        assertTrue(Wait.until(() -> ShadowToast.getLatestToast() != null));
        assertEquals("This nickname is taken", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void emptyNameSendsNothing() {
        Login.demo();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.tv_profile_name)).setText("  ");
        profile.findViewById(R.id.op).performClick();
        // A name of spaces counts as empty. Nothing is sent and Wait.until is expected to report
        // false, because the screen does not finish within its wait.
        assertFalse(Wait.until(profile::isFinishing));
    }
}
