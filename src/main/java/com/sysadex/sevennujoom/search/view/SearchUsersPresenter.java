/*
 * Connects SearchActivity's search box, cancel button, tab strip and result pager, and starts
 * searches. The constructor looks up every view in the activity at once, so the activity's layout
 * must already be set. A search swaps the recommendation panel for the result layout, marks each
 * page as loading and sends one keyword message per kind through the event sender. Results and
 * errors that come back later are passed straight to the pager adapter by showResults and
 * showError.
 */
package com.sysadex.sevennujoom.search.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.views.PagerSlidingTabStrip;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.search.message.SearchKeywordMessage;
import com.sysadex.sevennujoom.search.message.SearchListMessage;
import com.sysadex.sevennujoom.search.ui.adapter.SearchPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box and the four result pages of SearchActivity. A search asks page 1 of every kind
 * (1 users, 2 audio rooms, 3 topics, 4 music) and hides the recommendation panel; the results
 * come back through SearchResultHandler.
 */
public class SearchUsersPresenter {
    private Activity activity;
    private EventSender eventSender;
    private EditText searchEdit;
    private View recommendLayout;
    private View resultLayout;
    private SearchPagerAdapter pagerAdapter;

    public SearchUsersPresenter(Activity activity, EventSender eventSender) {
        this.activity = activity;
        this.eventSender = eventSender;
        initView();
    }

    private void initView() {
        searchEdit = (EditText) activity.findViewById(R.id.et_search);
        recommendLayout = activity.findViewById(R.id.fl_search_rec);
        resultLayout = activity.findViewById(R.id.ll_search_result);
        // Only the keyboard's search action starts a search; returning true consumes it, and other
        // actions fall through to default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEdit.getText().toString());
                return true;
            }
            return false;
        });
        // Cancel closes the whole activity.
        activity.findViewById(R.id.tv_search_cancel).setOnClickListener(v -> activity.finish());

        // SearchPagerAdapter maps positions to kinds mirrored in right-to-left layouts, so the
        // titles follow the same order.
        List<String> titles = new ArrayList<>();
        // In order users, rooms, topics, music; in right-to-left layouts inserting each at the
        // front gives music, topics, rooms, users.
        int[] titleIds = {R.string.search_tab_users, R.string.search_tab_rooms, R.string.search_tab_topics,
                R.string.search_tab_music};
        for (int titleId : titleIds) {
            if (MyApplication.isRtlLayout) {
                titles.add(0, activity.getString(titleId));
            } else {
                titles.add(activity.getString(titleId));
            }
        }
        pagerAdapter = new SearchPagerAdapter(activity, titles, eventSender);
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.vp_search);
        // All four pages are built at once, so each kind's first page has a list to land in.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        ((PagerSlidingTabStrip) activity.findViewById(R.id.tab_search)).setViewPager(viewPager);
        // In right-to-left layouts the last index, 3, holds users, so the first tab in reading
        // order opens first.
        if (MyApplication.isRtlLayout) {
            viewPager.setCurrentItem(titles.size() - 1);
        }
    }

    private void search(String keyword) {
        // A blank or all-space keyword does nothing. The check trims, but the untrimmed text is
        // sent, so " cat " goes out as " cat ".
        if (TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        KeyboardUtil.hideSoftKeyboard(searchEdit);
        recommendLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Kinds 1 to 4 map to pages 0 to 3 through kind - 1; each request asks for page 1.
        for (short kind = 1; kind <= 4; kind++) {
            pagerAdapter.showLoading(kind - 1);
            eventSender.sendEvent(new SearchKeywordMessage(kind, keyword, 1));
        }
    }

    /**
     * Passes results straight to the adapter, which finds the page for the message.
     */
    public void showResults(SearchListMessage msg) {
        pagerAdapter.onResult(msg);
    }

    /**
     * Passes errors to the adapter in the same way as results.
     */
    public void showError(SearchListMessage msg) {
        pagerAdapter.onSearchError(msg);
    }
}
