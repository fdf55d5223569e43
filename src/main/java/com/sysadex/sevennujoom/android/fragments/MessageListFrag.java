/*
 * Two flags steer the paging. loading blocks a second scroll-triggered request while one is
 * pending. reloading marks that the next page to arrive replaces the list instead of being
 * appended. pageIndex advances on each non-empty page.
 */
package com.sysadex.sevennujoom.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.MailMessageLoader;
import com.sysadex.sevennujoom.android.adapter.MailMessageAdapter;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages, newest first, a page at a time: pulling down reloads from the first page
 * and scrolling to the end loads the next one.
 */
public class MessageListFrag extends Fragment implements MailMessageLoader.MailLoadListener,
        SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private final List<MailMessageBean> messages = new ArrayList<>();
    private MailMessageLoader loader;
    private MailMessageAdapter adapter;
    private boolean reloading;
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_message_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.srl_message_list);
        recyclerView = view.findViewById(R.id.rv_message_list);
        emptyText = view.findViewById(R.id.tv_message_list_empty);
        loader = new MailMessageLoader(getActivity(), MailMessageLoader.pageSize);
        loader.setCallback(this);
        // The adapter gets this same list object, so changes to messages show after
        // notifyDataSetChanged.
        adapter = new MailMessageAdapter(getActivity(), this, messages, loader);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 keeps the onScrolled(0, 0) calls RecyclerView makes after a layout pass
                // from starting a load.
                if (dy > 0 && !loading && loader.hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // loading is set before the call so later scroll events during this request
                    // start no other.
                    loading = true;
                    loader.loadMore();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // The spinner shows for the first load, and onMailsLoaded or onLoadFailed turns it off.
        refreshLayout.setRefreshing(true);
        refreshData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Loads the first page again; the list is replaced when it arrives.
     */
    public void refreshData() {
        reloading = true;
        loading = true;
        // Paging is reset so the request asks for page 1, while the current list stays on screen
        // until that page arrives.
        loader.pageIndex = 1;
        loader.lastId = 0;
        loader.hasMore = true;
        loader.loadMore();
    }

    @Override
    public void onMailsLoaded(List<MailMessageBean> list) {
        // Cleared before the isAdded check so paging is not left blocked by a result that arrives
        // without a view.
        loading = false;
        if (!isAdded()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Clearing only once the first page has arrived keeps the old messages visible during a
        // pull-to-refresh.
        if (reloading) {
            messages.clear();
            reloading = false;
        }
        if (list != null && list.size() > 0) {
            messages.addAll(list);
            // pageIndex moves only on a non-empty page. If page 1 brings items, pageIndex goes to
            // 2. An empty page leaves it unchanged, so the next load asks for the same page.
            loader.pageIndex++;
        }
        adapter.notifyDataSetChanged();
        if (messages.isEmpty()) {
            showEmptyView();
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed() {
        loading = false;
        // After a failed reload the old list stays, and the next page that arrives is appended to
        // it.
        reloading = false;
        if (!isAdded()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (messages.isEmpty()) {
            showEmptyView();
        }
    }

    public void showEmptyView() {
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * A message folded back to its short form is scrolled into view again.
     */
    public void onItemCollapsed(int position) {
        recyclerView.scrollToPosition(position);
    }
}
