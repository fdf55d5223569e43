/*
 * Checks the rankings screen under Robolectric. Each test builds RankActivity, takes its decor
 * view and polls with Wait.until until the expected names and figures from the API answers appear.
 * The second test also switches tabs, so at its end it resets the static OutTopFrg.currentTab;
 * that choice outlives the activity and would change which tab the next test's screen opens on.
 */
package com.sysadex.sevennujoom.home;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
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

    /**
     * Runs once before the class's tests, ahead of any activity that requests data.
     */
    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void rankingsShowTheCrystalAndCoinLeaders() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The figures are matched in their grouped form, such as "5,200", so a change to number
        // formatting fails this check.
        assertTrue(Wait.until(() -> shows(root, "Lina") && shows(root, "5,200") && shows(root, "9,000")));
    }

    @Test
    public void theGuildTabListsTheFamilies() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = activity.findViewById(R.id.tabLayout_home);
        // Waiting for three tabs makes sure the tab strip is built before its third child is
        // clicked.
        assertTrue(Wait.until(() -> tabs.getTabCount() == 3));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(Wait.until(() -> shows(root, "Night owls") && shows(root, "1,500")));
        OutTopFrg.currentTab = OutTopFrg.TAB_CRYSTAL; // the rankings open again on the tab last chosen
    }
}
