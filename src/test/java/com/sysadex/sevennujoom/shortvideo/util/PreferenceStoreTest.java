/*
 * Checks that PreferenceStore writes the user password under user_pawd in the sv_sp preferences in
 * a form that does not contain the plain text, while getUserPassword still returns the original.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import com.sysadex.sevennujoom.android.constant.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void passwordIsNotStoredInPlainText() {
        PreferenceStore.getInstance().setUserPassword("demo123");

        // Reads the raw stored value straight from the shared preferences (mode 0 is private),
        // bypassing PreferenceStore.
        String stored = MyApplication.getInstance().getSharedPreferences("sv_sp", 0).getString("user_pawd", "");
        assertFalse(stored.isEmpty());
        assertFalse(stored.contains("demo123"));
        assertEquals("demo123", PreferenceStore.getInstance().getUserPassword());
    }
}
