package com.sysadex.sevennujoom.android.servicies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import testsupport.Servers;

@RunWith(RobolectricTestRunner.class)
public class CheckHotResourceTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void hotResourcesAreDownloadedUnpackedAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        // create() followed by handleIntent() runs the handler on the test thread, so its results
        // are in place when the call returns.
        Robolectric.buildIntentService(CheckHotResource.class, new Intent(app, CheckHotResource.class))
                .create().handleIntent();

        List<String> pictures = CheckHotResource.loadStringList(app, CheckHotResource.pngArrKey);
        assertEquals(2, pictures.size());
        for (String picture : pictures) {
            assertTrue(picture, picture.startsWith("file://") && picture.endsWith(".png"));
            assertTrue(new File(picture.substring("file://".length())).isFile());
        }
        // the archive's version is sent with the next check
        assertEquals("2", app.getSharedPreferences("CheckHotResource", Context.MODE_PRIVATE)
                .getString("check_hot_version", null));
    }
}
