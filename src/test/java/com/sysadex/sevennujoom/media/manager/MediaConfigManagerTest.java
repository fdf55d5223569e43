/*
 * Tests that the app's start stores a newer media config and that a fresh MediaConfigManager reads
 * it. The test waits for the JSON in appStatusPrefs. It then clears the private static instance
 * field by reflection, so getInstance builds a new manager, as a restarted process would.
 */
package com.sysadex.sevennujoom.media.manager;

import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.media.model.MediaConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigManagerTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void theAppsStartFetchesTheMediaConfigForTheNextStart() throws Exception {
        // this start ran with the built-in config and asked the server for a newer one
        assertTrue(Wait.until(() -> MyApplication.appStatusPrefs.getString("media_config", "").contains("\"v\":\"2\"")));

        Field instance = MediaConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // null is the target object for a static field, and null is also the new value.
        instance.set(null, null); // a new process
        MediaConfig config = MediaConfigManager.getInstance().getConfig();
        assertEquals("2", config.version);
        // The port and the bitrate must come from the stored config that the new manager loaded.
        assertEquals(1935, config.data.server.rtmpPort);
        assertEquals(600, config.data.video.bitrate);
    }
}
