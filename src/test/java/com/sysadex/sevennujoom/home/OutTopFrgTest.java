package com.sysadex.sevennujoom.home;

import android.view.View;

import com.sysadex.sevennujoom.android.activities.RankActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;
import testsupport.Wait;

import static com.sysadex.sevennujoom.home.MainActivity2Test.shows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OutTopFrgTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void rankingsShowTheCrystalAndCoinLeaders() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(Wait.until(() -> shows(root, "Lina") && shows(root, "5,200") && shows(root, "9,000")));
    }
}
