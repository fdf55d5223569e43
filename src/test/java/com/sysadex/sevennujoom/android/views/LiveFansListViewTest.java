package com.sysadex.sevennujoom.android.views;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFansListViewTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** The host's fans list shows each fan's name; a host with no fans gets the empty note. */
    @Test
    public void theFansListShowsTheHostsFans() {
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LinearLayout list = new LiveFansListView(activity, "20001").getView();
        container.addView(list);
        RecyclerView fans = list.findViewById(R.id.list_host_card_fans);
        assertTrue(Wait.until(() -> fans.getAdapter().getItemCount() >= 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo", ((TextView) fans.getChildAt(0).findViewById(R.id.text_user_name)).getText().toString());

        LinearLayout none = new LiveFansListView(activity, "20002").getView();
        assertTrue(Wait.until(() -> none.findViewById(R.id.text_empty_view).getVisibility() == View.VISIBLE));
    }

    /** Scrolling to the end asks for the next page; one that comes without a list keeps the fans shown. */
    @Test
    public void aNextPageWithoutAListKeepsTheFans() {
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0";
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LinearLayout list = new LiveFansListView(activity, "20001").getView();
        container.addView(list);
        FissionRecyclerView fans = list.findViewById(R.id.list_host_card_fans);
        assertTrue(Wait.until(() -> fans.getAdapter().getItemCount() >= 2));
        shadowOf(Looper.getMainLooper()).idle();
        fans.scrollBy(0, fans.getHeight()); // the user scrolls to the list's end
        fans.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // and the scroll stops there
        assertTrue(fans.isLoadingData);
        assertTrue(Wait.until(() -> !fans.isLoadingData));
        assertEquals(View.VISIBLE, fans.getVisibility());
        assertEquals(3, fans.getAdapter().getItemCount()); // the two fans and the footer
    }
}
