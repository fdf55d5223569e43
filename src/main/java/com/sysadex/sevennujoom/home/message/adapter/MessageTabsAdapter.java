/*
 * Drives a two-page pager of message lists, a system tab and a you tab, each built lazily from one
 * layout and cached by its title. Pull-to-refresh and scroll-to-end on a page send list or
 * load-more events through the presenter. Responses come back through onEvent, which dispatches by
 * code to handlers that replace or append rows and toggle the empty view. The latest flag_num from
 * each tab's responses is kept and sent with that tab's next load-more request. The list handlers
 * build the page first so that the tab's view fields are set before they are used.
 */
package com.sysadex.sevennujoom.home.message.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.MailMessageBean;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;
import com.sysadex.sevennujoom.home.jsonbean.MsgSystemJsonBean;
import com.sysadex.sevennujoom.home.jsonbean.MsgYouJsonBean;
import com.sysadex.sevennujoom.home.message.model.MailMessageItem;
import com.sysadex.sevennujoom.home.message.model.YouMessageItem;
import com.sysadex.sevennujoom.home.message.packet.RefreshDoneEvent;
import com.sysadex.sevennujoom.home.message.packet.SystemListResponse;
import com.sysadex.sevennujoom.home.message.packet.SystemLoadMoreRequest;
import com.sysadex.sevennujoom.home.message.packet.SystemMoreResponse;
import com.sysadex.sevennujoom.home.message.packet.YouListResponse;
import com.sysadex.sevennujoom.home.message.packet.YouLoadMoreRequest;
import com.sysadex.sevennujoom.home.message.packet.YouMoreResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTabsAdapter extends PagerAdapter implements EventListener {

    /**
     * Page positions, also used as the tabIndex sent in RefreshDoneEvent and as the switch keys in
     * setupPage, refreshTab and loadMore.
     */
    public static final int SYSTEM_TAB = 0;
    public static final int YOU_TAB = 1;
    /**
     * Loaded from the msg_center_title array, which needs at least two entries because getCount is
     * fixed at 2; the entries double as pageViews keys, so they must differ.
     */
    private String[] titles;
    FissionRecylerView2 systemRecycler;
    FissionRecylerView2 youRecycler;
    SwipeRefreshLayout systemRefresh;
    SwipeRefreshLayout youRefresh;
    private View systemEmpty;
    private View youEmpty;
    /**
     * Built pages keyed by tab title; entries are never removed, so a page the pager destroys
     * keeps its list and is reused.
     */
    private HashMap<String, View> pageViews = new HashMap<>();
    private EventSender presenter;
    /**
     * Paging markers taken from the latest response's ext.flag_num and sent with the next
     * load-more request; they stay 0 until a response supplies one.
     */
    private long systemFlag;
    private long youFlag;
    private Context context;

    public MessageTabsAdapter(EventSender presenter, Context context) {
        this.presenter = presenter;
        titles = MyApplication.getInstance().getResources().getStringArray(R.array.msg_center_title);
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPageView(position);
        container.addView(view);
        return view;
    }

    /**
     * Only detaches the view; the cached copy in pageViews survives for the next instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns the cached page for a position or inflates and wires a new one; the list handlers
     * also call it so the tab's fields exist before they touch them.
     */
    View getPageView(int position) {
        View view;
        if (pageViews.get(titles[position]) != null) {
            view = pageViews.get(titles[position]);
        } else {
            // Inflated with no parent because instantiateItem attaches it to the pager container
            // afterwards.
            view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_recycler2, null);
            pageViews.put(titles[position], view);
            setupPage(position, view);
        }
        return view;
    }

    void setupPage(int position, View view) {
        FissionRecylerView2 recycler = (FissionRecylerView2)view.findViewById(R.id.recycler_view);
        recycler.setBackgroundResource(R.color.white);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout)view.findViewById(R.id.swipelayout);
        refresh.setColorSchemeResources(R.color.nav_select_text);
        // Each lambda captures its own position, so a pull or scroll on one page drives only that
        // page's tab.
        refresh.setOnRefreshListener(() -> refreshTab(position));
        recycler.setOnLoadMoreListener(() -> loadMore(position));
        View empty = view.findViewById(R.id.empty);
        // A tab's refresh, empty and recycler fields stay null until its page is first built; the
        // list reply handlers build it first.
        switch (position) {
            case SYSTEM_TAB:
                systemRefresh = refresh;
                systemEmpty = empty;
                recycler.setAdapter(new MailMessageAdapter(context, presenter));
                systemRecycler = recycler;
                break;
            case YOU_TAB:
                ((TextView)empty).setText(R.string.list_empty_notification);
                youEmpty = empty;
                youRefresh = refresh;
                recycler.setAdapter(new YouMessageAdapter(context, presenter));
                youRecycler = recycler;
                break;
        }
    }

    /**
     * Public so callers can start a reload by tab; the null checks let it run before the page
     * exists, in which case no spinner shows but the request is still sent.
     */
    public void refreshTab(int position) {
        switch (position) {
            case SYSTEM_TAB:
                if (systemRefresh != null) {
                    systemRefresh.setRefreshing(true);
                }
                // request the system message list
                presenter.sendEvent(ChatEvents.createEvent(3104));
                break;
            case YOU_TAB:
                if (youRefresh != null) {
                    youRefresh.setRefreshing(true);
                }
                // request the "you" message list
                presenter.sendEvent(ChatEvents.createEvent(3108));
                break;
        }
    }

    /**
     * Sends the stored flag as the paging point; if no response has supplied one yet, the value
     * sent is 0.
     */
    private void loadMore(int position) {
        switch (position) {
            case SYSTEM_TAB:
                presenter.sendEvent(new SystemLoadMoreRequest(systemFlag));
                break;
            case YOU_TAB:
                presenter.sendEvent(new YouLoadMoreRequest(youFlag));
                break;
        }
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 3105:
                handleSystemList((SystemListResponse)event);
                break;
            case 3107:
                handleSystemMore((SystemMoreResponse)event);
                break;
            case 3109:
                handleYouList((YouListResponse)event);
                break;
            case 3111:
                handleYouMore((YouMoreResponse)event);
                break;
        }
    }

    /**
     * Rebuilds the system list from a list response. The spinner stops even when the response is
     * not finished, but RefreshDoneEvent goes out only when it is.
     */
    private void handleSystemList(SystemListResponse response) {
        getPageView(SYSTEM_TAB);
        systemRefresh.setRefreshing(false);
        if (response.isFinished()) {
            presenter.sendEvent(new RefreshDoneEvent(SYSTEM_TAB));
            // A finished response with no item counts as empty and shows the empty view.
            if (response.isEnabled()) {
                MsgSystemJsonBean bean = response.getItem();
                if (bean.dataInfo != null) {
                    if (bean.dataInfo.ext != null) {
                        systemFlag = bean.dataInfo.ext.flag_num;
                    }
                    // A missing dataInfo or list leaves the current rows and empty view unchanged.
                    // Example: a list of 3 beans replaces the rows with 3 items and hides the
                    // empty view, while an empty list clears the rows and shows it.
                    if (bean.dataInfo.list != null) {
                        List<MailMessageBean> list = bean.dataInfo.list;
                        List<MailMessageItem> items = new ArrayList<>();
                        for (MailMessageBean b : list) {
                            items.add(MailMessageItem.fromBean(b));
                        }
                        systemRecycler.replaceItems(items);
                        if (items.size() > 0) {
                            systemEmpty.setVisibility(View.GONE);
                        } else {
                            systemEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                systemEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Appends the next page of system messages; unfinished or itemless responses are dropped, and
     * neither the spinner nor the empty view is touched.
     */
    private void handleSystemMore(SystemMoreResponse response) {
        if (response.isFinished() && response.isEnabled()) {
            MsgSystemJsonBean bean = response.getItem();
            if (bean.dataInfo != null) {
                // The flag is updated before the list is checked, so the next load-more request
                // carries the new value even when no rows came back.
                if (bean.dataInfo.ext != null) {
                    systemFlag = bean.dataInfo.ext.flag_num;
                }
                if (bean.dataInfo.list != null) {
                    List<MailMessageBean> list = bean.dataInfo.list;
                    List<MailMessageItem> items = new ArrayList<>();
                    for (MailMessageBean b : list) {
                        items.add(MailMessageItem.fromBean(b));
                    }
                    systemRecycler.appendItems(items);
                }
            }
        }
    }

    /**
     * Mirrors handleSystemList for the you tab, converting each ListBean through
     * YouMessageItem.fromListBean.
     */
    private void handleYouList(YouListResponse response) {
        getPageView(YOU_TAB);
        youRefresh.setRefreshing(false);
        if (response.isFinished()) {
            presenter.sendEvent(new RefreshDoneEvent(YOU_TAB));
            if (response.isEnabled()) {
                MsgYouJsonBean bean = response.getItem();
                if (bean.dataInfo != null) {
                    if (bean.dataInfo.ext != null) {
                        youFlag = bean.dataInfo.ext.flag_num;
                    }
                    if (bean.dataInfo.list != null) {
                        List<MsgYouJsonBean.DataInfoBean.ListBean> list = bean.dataInfo.list;
                        List<YouMessageItem> items = new ArrayList<>();
                        for (MsgYouJsonBean.DataInfoBean.ListBean b : list) {
                            items.add(YouMessageItem.fromListBean(b));
                        }
                        youRecycler.replaceItems(items);
                        if (items.size() > 0) {
                            youEmpty.setVisibility(View.GONE);
                        } else {
                            youEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                youEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors handleSystemMore for the you tab, appending the converted rows after the current
     * ones.
     */
    private void handleYouMore(YouMoreResponse response) {
        if (response.isFinished() && response.isEnabled()) {
            MsgYouJsonBean bean = response.getItem();
            if (bean.dataInfo != null) {
                if (bean.dataInfo.ext != null) {
                    youFlag = bean.dataInfo.ext.flag_num;
                }
                if (bean.dataInfo.list != null) {
                    List<MsgYouJsonBean.DataInfoBean.ListBean> list = bean.dataInfo.list;
                    List<YouMessageItem> items = new ArrayList<>();
                    for (MsgYouJsonBean.DataInfoBean.ListBean b : list) {
                        items.add(YouMessageItem.fromListBean(b));
                    }
                    youRecycler.appendItems(items);
                }
            }
        }
    }
}
