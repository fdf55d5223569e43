/*
 * Adds a barrage fragment to a plain activity and dispatches three items with a null among them.
 * Each non-null item must land alone in the next of three lanes. The main looper is then advanced
 * thirty seconds, and every lane must be empty again.
 */
package com.sysadex.sevennujoom.android.danmaku;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DanmakuFragmentTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /**
     * The items differ only in their content text, so the lanes can be told apart by tv_content.
     */
    private static DanmakuItem item(String content) {
        return new DanmakuItem("100001", "#ffffff", "", "Demo", 3, "#000000", "#ffffff", content, "", "", 0, 0);
    }

    /** Barrages take the free lanes in order, cross the screen and leave their lane free again. */
    @Test
    public void barragesTakeTheFreeLanesAndLeaveThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DanmakuFragment lanes = DanmakuFragment.newInstance(true);
        // commitNow adds the fragment at once, so its lane views exist before the first dispatch.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lanes).commitNow();

        lanes.dispatch(item("one"));
        lanes.dispatch(item("two"));
        // The null must be skipped without taking a lane; otherwise "three" would not land in the
        // third lane.
        lanes.dispatch(null);
        lanes.dispatch(item("three"));
        int[] lanesIds = {R.id.ll_pathway_0, R.id.ll_pathway_1, R.id.ll_pathway_2};
        String[] expected = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            LinearLayout lane = activity.findViewById(lanesIds[i]);
            assertEquals(1, lane.getChildCount());
            assertEquals(expected[i], ((TextView) lane.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        }

        // Thirty seconds of main-looper time lets every barrage finish crossing and be removed
        // from its lane.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int id : lanesIds) {
            assertEquals(0, ((LinearLayout) activity.findViewById(id)).getChildCount());
        }
    }
}
