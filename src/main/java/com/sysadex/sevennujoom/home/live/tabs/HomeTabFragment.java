/*
 * Plug-in view that shows one tab's hosts in a two-column grid, with an optional banner as the
 * list header. Loading is driven by events: refreshData and reloadLater ask for hosts by sending a
 * LiveTabSelectEvent through the EventSender. Results come in through onHostsLoaded, which stores
 * the list, hides the progress indicators, puts the loading or empty view into the overlay
 * container and binds banner and hosts to the adapter again. initView must run before the other
 * methods, because it creates the views, adapter and banner controller they use.
 */
package com.sysadex.sevennujoom.home.live.tabs;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.activities2.SmallTabView;
import com.sysadex.sevennujoom.android.adapter.TabAdapter;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.fragments.MyGridLayoutManager;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.views.BannerView;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.home.live.event.LiveTabSelectEvent;
import com.sysadex.sevennujoom.shortvideo.base.SvBasePlugView;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends SvBasePlugView {

    private final static String TAG = HomeTabFragment.class.getSimpleName();
    // UI start
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TabAdapter adapter;

    /**
     * Overlay that holds either the loading view or the empty view; it is hidden once hosts are
     * shown.
     */
    private FrameLayout tabContainer;

    // UI end

    private Level1Tag tag;
    private View loadingView;
    private View emptyView;

    private MyGridLayoutManager layoutManager;

    private SmallTabView bannerController;

    /**
     * Chosen from tag.st in initRecyclerView and passed to the adapter with every setData call.
     */
    private TabAdapter.TabType listType;

    private boolean initialized = false;

    private ProgressBar progressBar;

    private int spanCount = 2;

    /**
     * 0 until a banner view has been attached, then 1; passed to the adapter together with the
     * host list.
     */
    private int bannerShown = 0;

    private Context context;
    private EventSender chatManager;

    /**
     * Starts empty, so the first refreshData call treats the tab as having no hosts yet.
     */
    private List<Host> hosts = new ArrayList<Host>();

    public HomeTabFragment(Context context, Level1Tag tag, EventSender chatManager) {
        this.context = context;
        this.tag = tag;
        this.chatManager = chatManager;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home_tab;
    }

    @Override
    protected void initView(View view) {
        // Both overlay views are built once here, and onHostsLoaded later swaps them into
        // tabContainer.
        loadingView = EmptyViewFactory.getInstance().createSimpleView(context, 5, null);
        emptyView = EmptyViewFactory.getInstance()
                .createView(context, 8,
                new View.OnClickListener() {
            @Override
                    public void onClick(View v) {
                    }
                }, R.string.no_online_host);

        progressBar = (ProgressBar) view.findViewById(R.id.pb_view);
        tabContainer = (FrameLayout) view.findViewById(R.id.fl_tab);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tb);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        // Pull-to-refresh passes refresh=true, which shows the spinner, reloads the banner data
        // and sends the request with intercept true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(true, false);
            }
        });

        // Creates the adapter and banner controller that the later binding and refresh steps rely
        // on.
        initRecyclerView();

        // The first load is not a refresh: with the list still empty it shows the progress bar and
        // sends the request with intercept = !false = true.
        refreshData(false, false);

        initialized = true;
    }

    private void initRecyclerView() {
        spanCount = 2;
        // tag.st picks the adapter's item type: 2 gives VIDEO and every other value gives LIVE.
        // The span count stays 2 in each case.
        switch (tag.st) {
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

        // The adapter and the banner controller both receive the context cast to Activity.
        adapter = new TabAdapter((Activity) context, tag);

        bannerController = new SmallTabView((Activity) context, tag);

        bannerController.bannerEnabled = tag.isBanner;
        // The banner controller's view is set as the list header before any data is bound.
        adapter.setHeaderView(bannerController.createView());

        if (tag != null && tag.sn != null && tag.sn.size() > 0) {
        }

        layoutManager = new MyGridLayoutManager(context, spanCount);
        // View type 1 takes one of the two columns, view type 2 takes two, and any other type
        // spans all spanCount columns. With spanCount 2, only type 1 items sit two to a row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int _span = spanCount;
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    case 1:
                        _span = 1;
                        break;
                    case 2:
                        _span = itemViewType == 0 ? spanCount : 2;
                        break;
                    default:
                        _span = spanCount;
                        break;

                }
                return _span;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Binds the still-empty host list right away.
        bindBannerAndHosts();
    }

    /**
     * Pushes the hosts, list type and banner flag to the adapter; on banner tabs it first asks the
     * controller to show a banner for tag.id.
     */
    private void bindBannerAndHosts() {

        if (hosts == null) {
            return;
        }

        if (tag.isBanner) {
            Logger.log(TAG, "-----------addBinnerView -");
            if (bannerController != null) {
                // The listener may fire later. It puts the banner view into bannerContainer, sets
                // bannerShown to 1 and binds the data again so the adapter sees the new flag.
                bannerController.showBanner(new BannerView.addBannerListener() {
                    @Override
                    public void addBanner(View _view) {

                        if (bannerController.bannerContainer != null) {
                            bannerController.bannerContainer.setVisibility(View.VISIBLE);
                            bannerController.bannerContainer.removeAllViews();
                            bannerController.bannerContainer.addView(_view);
                            bannerShown = 1;

                        }

                        if (adapter != null) {
                            adapter.setData(hosts, listType, bannerShown);
                        }

                    }

                }, tag.id);

                // bannerShown becomes 1 once the banner is attached, here or in the callback above.
                // Nothing here resets it to 0.
                if (bannerController.bannerContainer.getChildCount() > 0) {
                    bannerShown = 1;
                }
            }
        }
        // Binds right away with the current flag; if the banner arrives later, the callback binds
        // a second time.
        if (adapter != null) {
            adapter.setData(hosts, listType, bannerShown);
        }
    }

    /**
     * refresh=true shows the swipe spinner, reloads the banner and requests with intercept true.
     * Otherwise an empty list shows the progress bar and requests with intercept = !unBlock, while
     * a non-empty list requests with intercept false.
     */
    private void refreshData(boolean refresh, boolean unBlock) {
        if (tag != null) {
            Logger.log(TAG, "refreshData-------isBinner = " + tag.isBanner + "-----tabInfo = " + tag.id);
        }
        boolean requestHosts = true;
        if (refresh) {
            refreshLayout.setRefreshing(true);
            if (bannerController != null) {
                if (bannerController.banner != null) {
                    bannerController.banner.loadData();
                }
            }
        } else {
            if (hosts == null || hosts.size() <= 0) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                requestHosts = !unBlock;
            } else {
                requestHosts = false;
            }
        }
        // The event is sent on every call; only its intercept flag varies.
        requestHosts(requestHosts);
    }

    /**
     * Nothing is sent when tag is null; chatManager must be non-null.
     */
    private void requestHosts(boolean intercept) {
        if (tag != null) {
            chatManager.sendEvent(new LiveTabSelectEvent(tag.id, intercept));
        }
    }

    /**
     * A null list keeps the previous hosts, so a failed load does not erase the stored list.
     */
    public void onHostsLoaded(boolean refresh, List<Host> hosts) {
        if (hosts != null) {
            this.hosts = hosts;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Only a non-refresh result that has hosts clears the overlay and passes the hosts to the
        // banner controller. Any refresh result, even one with hosts, shows the loading view, and
        // an empty non-refresh result shows the empty view.
        if (this.hosts != null && this.hosts.size() > 0 && !refresh) {
            if (tag != null && tag.sn != null && tag.sn.size() > 0) {
            }

            if (bannerController != null) {
                bannerController.loadTags(this.hosts);
            }
            if (tabContainer != null) {
                tabContainer.removeAllViews();
                tabContainer.setVisibility(View.GONE);
            }
        } else {
            if (refresh) {
                if (tabContainer != null && loadingView != null) {
                    tabContainer.removeAllViews();
                    tabContainer.addView(loadingView);
                    tabContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (tabContainer != null && emptyView != null) {
                    tabContainer.removeAllViews();
                    tabContainer.addView(emptyView);
                    tabContainer.setVisibility(View.VISIBLE);

                    if (tag.isBanner) {
                        // On banner tabs the empty view is pushed down by one third of the screen
                        // width, for example 360 px on a screen 1080 px wide.
                        int headHeight = ScreenUtils.getScreenWidth() / 3;
                        tabContainer.setPadding(0,
                                headHeight,
                                0, 0);
                    }

                }

            }

            // In this branch the controller's own tab row is always hidden.
            if (bannerController != null) {
                if (bannerController.tabContainer != null) {
                    bannerController.tabContainer.setVisibility(View.GONE);
                }
            }

        }
        // Binds again at the end, so the adapter gets the stored list even when the new list was
        // null.
        bindBannerAndHosts();
    }

    /**
     * Posts the reload to the chat manager's handler, so it runs after the work already queued
     * there. With unBlock=true the request always carries intercept false: an empty list gives
     * !true and a non-empty list gives false.
     */
    public void reloadLater() {
        chatManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshData(false, true);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
