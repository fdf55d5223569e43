/*
 * Shows the signed-in user's received gifts for the current month, loading the next page when the
 * list is scrolled to its last row. GiftRecordManager does the loading and reports back through
 * the listener methods. isLoading is set before each request and cleared by every callback, so the
 * scroll listener starts no second request while one is running. The empty view is updated after
 * the first load and after a failure, but not after later pages.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.GiftRecordAdapter;
import com.sysadex.sevennujoom.android.bean.GiftRecordRsp;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.servicies.GiftRecordManager;

import java.util.Calendar;

/**
 * 收到的礼物记录: the gifts of the current month, a page at a time (from the balance screen).
 */
public class GiftRecordAcitivity extends BaseActivity implements GiftRecordManager.GiftRecordListener {

    private GiftRecordManager recordManager;
    private GiftRecordAdapter adapter;
    private RecyclerView recordList;
    private TextView emptyView;
    private boolean isLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the screen closes before any view is set up.
        if (!MyApplication.isLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_gift_record);
        tvTitle.setText(getString(R.string.gift_record));
        emptyView = (TextView) findViewById(R.id.tv_gift_record_empty);
        recordList = (RecyclerView) findViewById(R.id.rv_gift_record);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recordList.setLayoutManager(layoutManager);
        recordManager = new GiftRecordManager(this);
        // The adapter gets the manager's records list, and the callbacks only call
        // notifyDataSetChanged, so the rows come from that list as the manager fills it.
        adapter = new GiftRecordAdapter(recordManager.records);
        recordList.setAdapter(adapter);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only when no request is running, the manager reports more pages, and
                // the last visible row is the last item: with 20 items, reaching position 19
                // starts the load.
                if (!isLoading && recordManager.hasMore
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    isLoading = true;
                    recordManager.loadNextPage();
                }
            }
        });
        Calendar calendar = Calendar.getInstance();
        isLoading = true;
        // Calendar.MONTH counts from 0, so March (2) is sent as month 3.
        recordManager.loadMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    @Override
    protected int getTitleTextResId() {
        return R.string.gift_record;
    }

    @Override
    public void onRecordsLoaded(GiftRecordRsp result) {
        isLoading = false;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(recordManager.records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageLoaded(GiftRecordRsp result) {
        isLoading = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed() {
        isLoading = false;
        emptyView.setVisibility(recordManager.records.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished() {
        isLoading = false;
    }
}
