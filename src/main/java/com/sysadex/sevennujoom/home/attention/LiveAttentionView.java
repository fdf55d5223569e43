/*
 * Shows the hosts the user follows in a pull-to-refresh list through HostAdapter, switching
 * between a spinner, host rows, a retry view and an empty view. The constructor builds the views
 * and starts the first load, and refresh, reload, the swipe gesture and the retry view all call
 * loadHosts. loadHosts fetches through the HostListLoader singleton when logged in, or goes
 * straight to updateView otherwise. updateView hides the spinner, stops the swipe indicator and
 * picks what the adapter shows. Tapping the empty view asks the listener to switch to the live
 * tab.
 */
package com.sysadex.sevennujoom.home.attention;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.home.host.HostListLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class LiveAttentionView implements AttentionView {

    private Activity          activity;
    private RecyclerView      recyclerView;
    private OnTabSelectListener listener;
    private View emptyView, retryView, rootView;
    private HostAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * initViews must run before loadHosts, because updateView reads progressBar and adapter.
     */
    public LiveAttentionView(Activity activity) {
        this.activity = activity;
        initViews();
        loadHosts();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_attention_live, null);
        // Placeholder shown after a failed load; tapping it runs loadHosts again.
        retryView = EmptyViewFactory.getInstance().createSimpleView(activity, 5, new View
                .OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadHosts();
            }
        });
        // Placeholder shown when logged out or when no followed hosts come back; tapping it asks
        // the listener, if one is set, to open the live tab.
        emptyView = EmptyViewFactory.getInstance().createSimpleView(
                activity, 4, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onTabSelected(OnTabSelectListener.TYPE_LIVE);
                        }
                    }
                }
        );
        recyclerView = rootView.findViewById(R.id.rv_layout_attention);
        refreshLayout = rootView.findViewById(R.id.sl_layout_attention_refresh);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        progressBar = rootView.findViewById(R.id.pb_layout_attention_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HostAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Visible only until the first updateView call hides it; later reloads rely on the swipe
        // indicator.
        progressBar.setVisibility(View.VISIBLE);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadHosts();
            }

        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void refresh() {
        loadHosts();
    }

    @Override
    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as refresh.
     */
    public void reload() {
        loadHosts();
    }

    /**
     * Logged-out users skip the loader and get the empty view at once. Only the host list from
     * onSuccess is used, and every path ends in updateView, so the spinner and the swipe indicator
     * are always cleared.
     */
    public void loadHosts() {
        if (MyApplication.isLoggedIn()) {
            HostListLoader.getInstance().loadHosts(new PkCallback<ArrayList<Host>>() {
                @Override
                public void onError(int errorCode) {
                    updateView(true, null);
                }

                @Override
                public void onSuccess(long allNum, int index, ArrayList<Host> hosts) {
                    updateView(false, hosts);
                }
            });
        } else {
            updateView(false, null);
        }
    }

    /**
     * Login is checked again here, so a session that ends during the load still gets the empty
     * view. Example: no error and 4 hosts leads to setHosts; a null or empty list leads to
     * emptyView; an error leads to retryView. The list is handed over by reference, so a later
     * setEmptyView clears it.
     */
    private void updateView(boolean error, ArrayList<Host> hosts) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (MyApplication.isLoggedIn()) {
            if (error) {
                adapter.setEmptyView(retryView);
            } else if (hosts != null && hosts.size() > 0) {
                adapter.setHosts(hosts);
            } else {
                adapter.setEmptyView(emptyView);
            }
        } else {
            adapter.setEmptyView(emptyView);
        }
    }
}
