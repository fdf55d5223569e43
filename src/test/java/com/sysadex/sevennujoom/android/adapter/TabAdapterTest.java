/*
 * Exercises a tab's host adapter using plain activities and RecyclerViews measured and laid out by
 * hand. Each test feeds hosts through setData, then lays out a 1080 by 20000 list so that every
 * row is created at once. The first two tests give the tag a second-level tag so that a new-star
 * card arrives after the hosts, which is why they wait on the item count. The third adds a header
 * after layout and checks the position a tapped host reports.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;

import com.sysadex.sevennujoom.android.adapter.holder.BaseLiveViewHolder;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.models.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabAdapterTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The Hot tab's new stars (the stand-in's Lina) put their card in a list of three hosts with a loading footer: it goes above the footer. */
    @Test
    public void aShortListWithAFooterShowsEveryHostAndTheNewStarCardAboveTheFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Level1Tag hot = new Level1Tag(101);
        hot.sn = Collections.singletonList(new Level2Tag(152));
        TabAdapter adapter = new TabAdapter(activity, hot);
        adapter.setFooterView(new View(activity));
        adapter.setData(Arrays.asList(new Host(), new Host(), new Host()), TabAdapter.TabType.LIVE, 0);
        // Three hosts plus the card plus the footer give 5, and the count reaches 5 only after the
        // card arrives, so the wait comes before layout.
        assertTrue(Wait.until(() -> adapter.getItemCount() == 5)); // the hosts, the card and the footer

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact height of 20000 leaves room for every row, so the child count equals the item
        // count rather than only the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        assertEquals(5, list.getChildCount());
        // Position 3 comes right after the three hosts at 0 to 2, with the footer last at 4.
        assertEquals(TabAdapter.TYPE_NEWSTAR, adapter.getItemViewType(3));
    }

    /** The new stars' hosts arrive after an eight-host list was laid out: the card takes position 6 and the rows after it move down one. */
    @Test
    public void theNewStarCardArrivingAfterTheListWasShownMovesTheRowsAfterIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Level1Tag tag = new Level1Tag(108); // the stand-in's Rami is a new star there
        tag.sn = Collections.singletonList(new Level2Tag(152));
        TabAdapter adapter = new TabAdapter(activity, tag);
        List<Host> hosts = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            hosts.add(new Host());
            hosts.get(i).setNickName("host" + i);
        }
        adapter.setData(hosts, TabAdapter.TabType.LIVE, 0);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layOut(list);
        // Checked before the wait, so this first layout shows only the eight hosts, as a list
        // already on screen would when the card arrives.
        assertEquals(8, list.getChildCount());

        assertTrue(Wait.until(() -> adapter.getItemCount() == 9));
        // The list is marked for layout again so the second pass lays out the new item.
        list.requestLayout();
        layOut(list);
        assertEquals(9, list.getChildCount());
        assertEquals(TabAdapter.TYPE_NEWSTAR, list.getChildViewHolder(list.getChildAt(6)).getItemViewType());
        // Rows 7 and 8 must show host6 and host7: each host after the card sits one row below its
        // index in the data.
        for (int row : new int[]{7, 8}) {
            TextView name = list.getChildAt(row).findViewById(R.id.tv_nickname);
            assertEquals("host" + (row - 1), name.getText().toString());
        }
    }

    /** A banner header comes in after three hosts were shown: tapping the first host still opens the first host. */
    @Test
    public void aHeaderAddedAfterTheHostsWereShownStillOpensTheTappedHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabAdapter adapter = new TabAdapter(activity);
        adapter.setData(Arrays.asList(new Host(), new Host(), new Host()), TabAdapter.TabType.LIVE, 0);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        layOut(list);

        // The header takes position 0, so the first host moves to adapter position 1, which is why
        // child 1 is tapped below.
        adapter.setHeaderView(new View(activity));
        layOut(list);
        ((BaseLiveViewHolder) list.getChildViewHolder(list.getChildAt(1))).backgroundAvatar.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // host_position must be 0, the host's index in the data, not its adapter position 1; the
        // default of -9 makes a missing extra fail.
        assertEquals(0, opened.getIntExtra("host_position", -9));
    }

    /**
     * Measures the list at exactly 1080 by 20000 and lays it out at that size, so every row of
     * these short lists is attached.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
