/*
 * Exercises the loaders for the static data. Starting MainActivity fills the GiftV3, Badge,
 * Barrage and FaceModelTag tables and the in-memory loaders. BadgeLoader is run twice to show that
 * a second load reuses cached rows. VipPrivilegeRequest returns grouped privileges, and
 * DownloadLoader reports a failure when the host can't be reached. Results arrive asynchronously,
 * so every check polls with Wait.until. The Badge table is emptied before each test because its
 * rows stay in the database across tests.
 */
package com.sysadex.sevennujoom.optimize.vip;

import android.app.Application;

import com.sysadex.sevennujoom.android.activities.MainActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.models.Barrage;
import com.sysadex.sevennujoom.android.models.FaceModelTag;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.models.VipPrivilege;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.optimize.bean.VersionData;
import com.sysadex.sevennujoom.optimize.loader.BaseLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The static data (/data/static/v4) the splash and the VIP screen load through BaseLoader and DataCache. */
@RunWith(RobolectricTestRunner.class)
public class StaticDataLoadersTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Before
    public void noBadges() {
        // badges are added without clearing the table, and the database outlives a test's preferences
        new Badge().deleteAll(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts a table's rows. queryAll may return null before anything is stored, and that counts
     * as zero, so the waits keep polling until the table fills.
     */
    private static int rows(com.sysadex.sevennujoom.android.models.BaseModel model) {
        List<?> all = model.queryAll(RuntimeEnvironment.getApplication());
        return all == null ? 0 : all.size();
    }

    @Test
    public void theSplashStoresTheStaticData() {
        // setup() runs create, start and resume. The loads it starts finish later on other
        // threads, which is why the waits follow.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The expected counts match the server's static data: two gifts and one row in each of the
        // other tables.
        assertTrue(Wait.until(() -> rows(new GiftV3()) == 2 && rows(new Badge()) == 1
                && rows(new Barrage()) == 1 && rows(new FaceModelTag()) == 1));
        assertTrue(Wait.until(() -> GiftPackLoader.getInstance().getAwards(1).size() == 1));
        assertTrue(Wait.until(() -> TaskLoader.getInstance().getData() != null
                && MyApplication.appStatusPrefs.getString("bootinfo_pic", "").endsWith("boot/splash.png")));
        assertEquals(2, TaskLoader.getInstance().getData().size());
        // Level 2 needs 400 experience to reach the next level, according to the loaded level
        // data.
        assertEquals(400, UserLevelLoader.getInstance().getExpToNext(2));
        // After the load the stored version for the gift section is "1". Later loads compare
        // against this value.
        assertEquals("1", ConfigPrefs.getResponseVersionString("gift"));
    }

    @Test
    public void anUnchangedSectionIsReadBackFromTheCache() {
        Application app = RuntimeEnvironment.getApplication();
        BadgeLoader first = new BadgeLoader();
        first.load();
        assertTrue(Wait.until(() -> first.getData() != null && rows(new Badge()) == 1));
        // Preferences are fresh in each test, so no badge version is held yet. The answer carries
        // data and the cache reports a change.
        assertTrue(first.cache.isChanged());
        // The rows are deleted so that the second load's row must come back from the cache and not
        // from the first insert.
        new Badge().deleteAll(app);

        // the version held is the server's: the answer has no data, the rows come from the cache
        BadgeLoader again = new BadgeLoader();
        again.load();
        assertTrue(Wait.until(() -> again.getData() != null && rows(new Badge()) == 1));
        // isChanged is false because the server's answer had no new data for the version held, so
        // the row was written from the cache.
        assertFalse(again.cache.isChanged());
    }

    @Test
    public void vipPrivilegesListGroupOneFirst() {
        // The AtomicReference carries the result from the callback's thread to the test thread
        // that waits on it.
        AtomicReference<List<List<VipPrivilege>>> groups = new AtomicReference<>();
        new VipPrivilegeRequest(new BaseLoader.Listener<List<VipPrivilege>>() {
            @Override
            public void nofityUiFailed() {
            }

            @Override
            public void notifyUiSucess(List<List<VipPrivilege>> data) {
                groups.set(data);
            }
        }).load();
        assertTrue(Wait.until(() -> groups.get() != null));
        assertEquals(2, groups.get().size());
        // The first privilege of the first group has the badge picture, which shows that group one
        // comes first.
        assertEquals("vip/badge.png", groups.get().get(0).get(0).getAndoridPic());
    }

    @Test
    public void anUnreachableServerReportsTheFailure() {
        String host = ApiConstants.baseHost;
        // Port 1 on localhost normally has nothing listening, so the connection fails and the
        // loader's failure path runs.
        ApiConstants.baseHost = "http://127.0.0.1:1";
        try {
            AtomicBoolean failed = new AtomicBoolean();
            new DownloadLoader(new BaseLoader.Listener<VersionData>() {
                @Override
                public void nofityUiFailed() {
                    failed.set(true);
                }

                @Override
                public void notifyUiSucess(List<VersionData> data) {
                }
            }).load();
            assertTrue(Wait.until(failed::get));
        } finally {
            // Restored in finally because baseHost is static and the other tests depend on its
            // normal value.
            ApiConstants.baseHost = host;
        }
    }
}
