/*
 * Drives SearchActivity end to end. The screen is opened through IntentLauncher.openSearch and
 * first shows two recommended hot items. Searching for "N" then fills four ViewPager pages with
 * results, and a term that matches nothing shows the empty view on each page. Each step waits with
 * Wait.until because the answers come from the server started by Servers.api().
 */
package com.sysadex.sevennujoom.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void showsTheRecommendationsThenSearchesEveryKind() {
        // A plain activity acts as the host so the intent from openSearch can be captured and used
        // to build SearchActivity with the same extras.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.openSearch(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        RecyclerView hot = (RecyclerView) activity.findViewById(R.id.rv_search_rec_hot);
        // The adapter stays null until the recommendation answer arrives, so both the null check
        // and the count of two are polled.
        assertTrue(Wait.until(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search_rec_data).getVisibility());

        EditText edit = (EditText) activity.findViewById(R.id.et_search);
        edit.setText("N");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The recommendation panel is hidden as soon as a search starts, before any answer comes
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_search_rec).getVisibility());

        // users, rooms, topics and music: each page lists what the stand-in found (Lina, not Sami)
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_search);
        // The pages are collected only after all four exist, so every findViewById below finds its
        // list.
        assertTrue(Wait.until(() -> pager.getChildCount() == 4));
        List<RecyclerView> lists = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            lists.add((RecyclerView) pager.getChildAt(i).findViewById(R.id.rv_search));
        }
        assertTrue(Wait.until(() -> {
            for (RecyclerView list : lists) {
                // A page is ready only when its list is visible and not empty. Any page that fails
                // either test keeps the wait going.
                if (list.getVisibility() != View.VISIBLE || list.getAdapter().getItemCount() == 0) {
                    return false;
                }
            }
            return true;
        }));
        // The first page holds exactly one result, which shows that the search filters by the term
        // and doesn't list every user.
        assertEquals(1, lists.get(0).getAdapter().getItemCount());

        // a search that finds nothing shows each page's empty view
        edit.setText("zzqxv");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Wait.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.ll_search_empty).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }));
    }
}
