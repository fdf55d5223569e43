/*
 * Supplies a ViewPager with one or two pull-to-refresh list pages of room users: a speaker list
 * and an application list. The page count depends on the viewer's role in RoomStore, which is read
 * on every call: owners and room admins get one page per title, and everyone else gets a single
 * speaker page. Creating a page stores its list, spinner and empty view in fields and sends a
 * request event through the EventSender. setSpeakUsers and setApplyUsers later push results into
 * whichever of those views exist, and pull-to-refresh sends the same request events again.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.uibean.ApplyUser;
import com.sysadex.sevennujoom.chat.chat.uibean.SpeakUser;
import com.sysadex.sevennujoom.chat.message.MicCountMessage;
import com.sysadex.sevennujoom.chat.message.MicOrderMessage;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;

import java.util.ArrayList;
import java.util.List;

public class ChatPagerAdapter extends PagerAdapter {
    private EventSender chatEventListener;
    private SwipeRefreshLayout speakRefreshLayout;
    private FissionRecylerView2 speakRecycler;
    private FissionRecylerView2 applyRecycler;
    private View speakEmptyView;
    private View applyEmptyView;
    private List<SpeakUser> speakUsers = new ArrayList<>();
    private List<ApplyUser> applyUsers = new ArrayList<>();
    private SwipeRefreshLayout applyRefreshLayout;


    /**
     * Page indexes used only in multi-tab mode: apply is the first page and speak the second. In
     * single-page mode, position 0 is the speaker page.
     */
    final int SPEAK_PAGE = 1, APPLY_PAGE = 0;
    /**
     * Re-requests the speaker list. The spinner is stopped by setSpeakUsers with a non-empty list
     * or by stopSpeakRefreshing.
     */
    SwipeRefreshLayout.OnRefreshListener speakRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        //下拉刷新
        @Override
        public void onRefresh() {
            chatEventListener.sendEvent(new MicOrderMessage(0));
        }
    };
    /**
     * Re-requests the application list. The spinner is stopped by a non-empty setApplyUsers or by
     * stopApplyRefreshing.
     */
    SwipeRefreshLayout.OnRefreshListener applyRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        //下拉刷新
        @Override
        public void onRefresh() {
            chatEventListener.sendEvent(new MicCountMessage(0));
        }
    };
    String[] pageTitles;
    Context context;

    public ChatPagerAdapter(Context context, EventSender listener) {
        // Titles come from a string array resource, and their count sets the page count in
        // multi-tab mode; for example, two titles give two pages.
        pageTitles = context.getResources().getStringArray(R.array.chat_community_pager_title);
        this.context = context;
        this.chatEventListener = listener;
    }

    /**
     * The layout fields stay null until the page is created, so calls made before then are
     * ignored.
     */
    public void stopSpeakRefreshing() {
        if (speakRefreshLayout != null) {
            speakRefreshLayout.setRefreshing(false);
        }
    }

    public void stopApplyRefreshing() {
        if (applyRefreshLayout != null) {
            applyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A non-empty list hides the empty view, stops the spinner and shows the list. A null or empty
     * list shows the empty view instead but leaves any spinner running, so the caller must stop it
     * with stopSpeakRefreshing. The list goes to the recycler's setItems, not into the speakUsers
     * field.
     */
    public void setSpeakUsers(List<SpeakUser> users) {
        if (users != null && users.size() >= 1) {
            if (speakEmptyView != null) {
                speakEmptyView.setVisibility(View.GONE);
            }
            if (speakRefreshLayout != null) {
                speakRefreshLayout.setRefreshing(false);
            }
            if (speakRecycler != null) {
                speakRecycler.setVisibility(View.VISIBLE);
                speakRecycler.setItems(users);
            }

        } else {
            if (speakRecycler != null) {
                speakRecycler.setVisibility(View.GONE);
            }
            if (speakEmptyView != null) {
                speakEmptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 更新申请上台列表
     * @param users
     */
    public void setApplyUsers(List<ApplyUser> users) {
        // Follows the same rule as setSpeakUsers for the apply page: an empty or null result does
        // not stop the refresh spinner.
        if (users != null && users.size() >= 1) {
            if (applyEmptyView != null) {
                applyEmptyView.setVisibility(View.GONE);
            }
            if (applyRefreshLayout != null) {
                applyRefreshLayout.setRefreshing(false);
            }
            if (applyRecycler != null) {
                applyRecycler.setVisibility(View.VISIBLE);
                applyRecycler.setItems(users);
            }
        } else {
            if (applyRecycler != null) {
                applyRecycler.setVisibility(View.GONE);
            }
            if (applyEmptyView != null) {
                applyEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getCount() {
        // For example, an owner with two titles gets 2 pages and a guest gets 1. RoomStore is read
        // each time, so a role change needs notifyDataSetChanged for the pager to see the new
        // count.
        return isMultiTabMode() ? pageTitles.length : 1;
    }

    /**
     * 是否有多个标签
     * @return
     */
    private boolean isMultiTabMode() {
        return RoomStore.getAdminType() == RoomStore.ROLE_OWNER || RoomStore.getAdminType() == RoomStore.ROLE_ROOM_ADMIN;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, because instantiateItem returns that view as the
        // key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(position);
        container.addView(page);
        return page;
    }

    View createPage(int position) {
        // Inflated without a parent; instantiateItem adds it to the container afterwards.
        View pageLayout = LayoutInflater.from(context).inflate(R.layout.layout_refresh_recycler2, null);
        FissionRecylerView2 recyclerView = (FissionRecylerView2) pageLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) pageLayout.findViewById(R.id.swipelayout);
        refreshLayout.setColorSchemeResources(R.color.nav_select_text);
        // getCount() > 1 is the multi-tab test here. A position other than SPEAK_PAGE or
        // APPLY_PAGE would get a list with no adapter or listeners.
        if (getCount() > 1) {
            if (position == SPEAK_PAGE) {
                speakRecycler = recyclerView;
                recyclerView.setAdapter(new SpeakUserAdapter(context, speakUsers));
                refreshLayout.setOnRefreshListener(speakRefreshListener);
                speakRefreshLayout = refreshLayout;
                speakRecycler.setOnLoadMoreListener(new FissionRecylerView2.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                        loadMoreSpeak();
                    }
                });
                // Creating the page requests its first data, so each recreation (see
                // getItemPosition) also triggers a request.
                chatEventListener.sendEvent(new MicOrderMessage(0));
                speakEmptyView = pageLayout.findViewById(R.id.empty);
            } else if (position == APPLY_PAGE) {
                chatEventListener.sendEvent(new MicCountMessage(0));
                // These fields are overwritten on each creation, so later updates go only to the
                // most recently created apply page.
                applyRecycler = recyclerView;
                applyRefreshLayout = refreshLayout;
                applyRecycler.setAdapter(new ApplyAdapter(context, applyUsers));
                applyRecycler.setOnLoadMoreListener(new FissionRecylerView2.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMoreApply();
                    }
                });
                refreshLayout.setOnRefreshListener(applyRefreshListener);
                applyEmptyView = pageLayout.findViewById(R.id.empty);
            }
        } else {
            // Single-page mode: the only page is the speaker list, wired the same way as the
            // SPEAK_PAGE branch.
            speakRecycler = recyclerView;
            recyclerView.setAdapter(new SpeakUserAdapter(context, speakUsers));
            refreshLayout.setOnRefreshListener(speakRefreshListener);
            speakRefreshLayout = refreshLayout;
            speakRecycler.setOnLoadMoreListener(new FissionRecylerView2.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    loadMoreSpeak();
                }
            });
            chatEventListener.sendEvent(new MicOrderMessage(0));
            speakEmptyView = pageLayout.findViewById(R.id.empty);
        }

        return pageLayout;
    }

    private void loadMoreApply() {
    }

    private void loadMoreSpeak() {
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // In single-page mode, pageTitles[0] is the title of the speaker page.
        return pageTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which rebinds
        // the view fields and resends the initial request events.
        return PagerAdapter.POSITION_NONE;
    }
}
