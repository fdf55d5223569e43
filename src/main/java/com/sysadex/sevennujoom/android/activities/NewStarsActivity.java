/*
 * Lists the hosts of one second-level tag under the Level1Tag passed in by start. loadTabInfo
 * picks the tag id and title. initViews sets up the toolbar, a RecyclerView with a TabAdapter in
 * LIVE mode, and pull-to-refresh. loadHosts fetches the list from TagCache and replaces the shown
 * hosts only when the result is not empty. Leaving the screen plays a slide-out animation.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.TabAdapter;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.Level2Tag;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class NewStarsActivity extends BaseActivity {

    public static final String EXTRA_LEVEL1_TAG = "";
    private TagCache hostService = TagCache.getInstance();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TabAdapter adapter;
    private View emptyView;
    private Level1Tag level1Tag;
    /**
     * The list handed to the adapter; it is cleared and refilled on each non-empty load.
     */
    List<Host> hosts = new ArrayList<>();
    TabAdapter.TabType displayMode = null;
    private Level2Tag level2Tag;
    private String tabText;
    /**
     * Stays 0 when level1Tag or its sub-tag list is missing, since loadTabInfo then skips the
     * lookup.
     */
    private int newStarId=0;
    public static final  String EXTRA_TID = "tid";
    public static final String EXTRA_PID = "pid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.view_exit_from_right, R.anim.view_change_activity);
        setContentView(R.layout.activity_small_tab);

        // Read before loadTabInfo, which needs it to choose the sub-tag.
        level1Tag = (Level1Tag) getIntent().getSerializableExtra(EXTRA_LEVEL1_TAG);

        loadTabInfo();
        initViews();
    }

    /**
     * Puts the tag as a Serializable extra under EXTRA_LEVEL1_TAG, which onCreate casts back.
     */
    public static void start(Context context, Level1Tag level1Tag) {
        Intent intent = new Intent(context, NewStarsActivity.class);
        intent.putExtra(EXTRA_LEVEL1_TAG, level1Tag);
        context.startActivity(intent);
    }

    private void loadTabInfo() {
        if(level1Tag!=null && level1Tag.sn!=null){
            // The config's id wins unless the config is missing or gives 0; in that case one of
            // two fixed ids is chosen by MyApplication.isProcessReady.
            if(MyApplication.getAppConfig(this)!=null && MyApplication.getAppConfig(this).getNewstarId()!=0){
                newStarId = MyApplication.getAppConfig(this).getNewstarId();
            }else {
                if(MyApplication.isProcessReady) {
                    newStarId = 152;
                }else{
                    newStarId = 155;
                }
            }
            // The first sub-tag whose id equals newStarId supplies the title; a missing match or
            // an empty title falls back to R.string.new_star.
            for(Level2Tag level2Tag:level1Tag.sn){
                if(level2Tag.id== newStarId){
                    this.level2Tag = level2Tag;
                    break;
                }
            }
        }
        if(level2Tag!=null){
            tabText = level2Tag.getTabText();
        }

        if(TextUtils.isEmpty(tabText)){
            tabText = getString(R.string.new_star);
        }
    }

    private void initViews() {
        toolbar.setTitle(tabText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeWithAnimation();
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sl_samll_tab);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        recyclerView = (RecyclerView) findViewById(R.id.rv_samll_tab);
        initRecycler();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHosts();
            }
        });
        loadHosts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the back icon is set again each time the screen returns.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.icon_back_in_toolbar);
        }
    }

    /**
     * The adapter starts empty and loadHosts fills it; displayMode is fixed to LIVE here and
     * passed on every setData call.
     */
    private void initRecycler() {

        emptyView = EmptyViewFactory.getInstance().createView(this, 8, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        }, R.string.no_online_host);
        displayMode = TabAdapter.TabType.LIVE;
        adapter = new TabAdapter(this, true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new TabAdapter.ItemSpacingDecoration());

    }

    /**
     * Queries with level1Tag.id and newStarId as the sub-tag id. Both callbacks stop the refresh
     * spinner. An error, a null result or an empty result keeps the list already shown, while a
     * non-empty result replaces it and is passed to setData with displayMode and 0.
     */
    private void loadHosts() {

        hostService.fetchHostsByRoc(level1Tag.id, newStarId, new PkCallback<List<Host>>() {
            @Override
            public void onError(int errorCode) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(long requestId, int totalCount, List<Host> hostMap) {
                Log.e("SmallTabActivity", Thread.currentThread().getName());
                Log.e("SmallTabActivity", "Host Size:" + (hostMap == null ? 0 : hostMap.size()));
                refreshLayout.setRefreshing(false);
                if (hostMap == null || hostMap.size() == 0) {
                    return;
                }
                hosts.clear();
                hosts.addAll(hostMap);
                adapter.setData(hosts, displayMode, 0);
            }
        });
    }

    private void closeWithAnimation() {
        // Finishes first, then overrides the transition, so the slide-out animation applies to
        // this close.
        finish();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.view_enter_from_left);
    }

}
