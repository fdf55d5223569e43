/*
 * Lists the hosts of one second-level tag passed in the intent, in a grid that can be pulled to
 * refresh. setupList uses the tag's st once to choose the adapter's item type and the column
 * count. The first load and every swipe refresh call loadHosts, which fetches hosts from the
 * shared TagCache by the tag's pid and id. A non-empty result replaces the held list and goes to
 * the adapter, while errors and empty results only stop the refresh spinner. Toolbar navigation
 * and back both finish with the same slide animation.
 */
package com.sysadex.sevennujoom.android.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.adapter.TabAdapter;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.android.util.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SmallTabActivity extends BaseActivity {

    /**
     * Intent key under which callers must put a Level2Tag. initViews reads its v at once, so a
     * missing extra fails as soon as the screen opens.
     */
    public static final String EXTRA_SMALL_TAB = "small_tab";

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TabAdapter adapter;

    private Level2Tag tab;

    private View emptyView;

    private LinearLayoutManager layoutManager;

    private TagCache hostService = TagCache.getInstance();

    /**
     * The same list instance is cleared and refilled on each successful load and passed to the
     * adapter each time.
     */
    List<Host> hostList = new ArrayList<>();

    private int spanCount = 1;

    TabAdapter.TabType listType = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is set right after super.onCreate, before the layout is inflated.
        overridePendingTransition(R.anim.view_exit_from_right, R.anim.view_change_activity);
        setContentView(R.layout.activity_small_tab);
        tab = (Level2Tag) getIntent().getSerializableExtra(EXTRA_SMALL_TAB);
        initViews();
    }

    private void initViews() {
        // toolbar comes from BaseActivity, and the title is the tag's v.
        toolbar.setTitle(tab.v);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithAnimation();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl_samll_tab);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_samll_tab);

        setupList();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHosts();
            }
        });
        loadHosts();
    }

    private void setupList() {
        emptyView =
                EmptyViewFactory.getInstance().createView(this, 8,
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                finish();
                            }
                        }, R.string.no_online_host);

        Logger.log("jdoe", "-----initDefHostList-----tabInfo:" + tab.v + ":"
                + tab.st);
        // Reset to 1 so that only st 3 gives two columns.
        spanCount = 1;

        // st 1 and any unlisted value give LIVE items in one column, 2 gives VIDEO items in one
        // column, and 3 gives LIVE items in two columns.
        switch (tab.st) {
            case 1:
                listType = TabAdapter.TabType.LIVE;
                break;
            case 2:
                listType = TabAdapter.TabType.VIDEO;
                break;
            case 3:
                listType = TabAdapter.TabType.LIVE;
                spanCount = 2;
                break;
            default:
                listType = TabAdapter.TabType.LIVE;
                break;
        }

        adapter = new TabAdapter(this);
        // A GridLayoutManager with span 1 lays items out as a single-column list. The field is
        // typed LinearLayoutManager, which holds it because the grid manager extends that class.
        layoutManager = new GridLayoutManager(this, spanCount);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadHosts() {
        // The query keys are the tag's pid and id, and both callbacks stop the refresh spinner.
        hostService.fetchHostsByRoc(tab.pid, tab.id, new PkCallback<List<Host>>() {

            @Override
            public void onError(int code) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(long seq, int cmd, List<Host> data) {
                Log.e("SmallTabActivity", Thread.currentThread().getName());
                Log.e("SmallTabActivity", "Host Size:" + data.size());
                refreshLayout.setRefreshing(false);

                // An empty result keeps the hosts already shown rather than clearing them.
                if (data != null && data.size() != 0) {
                    hostList.clear();
                    hostList.addAll(data);

                    adapter.setData(hostList, listType, 0);
                }
            }

        });
    }

    private void finishWithAnimation() {
        finish();
        // The exit animation is overridden after finish so that it applies to this closing;
        // onBackPressed below uses the same animation.
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

}
