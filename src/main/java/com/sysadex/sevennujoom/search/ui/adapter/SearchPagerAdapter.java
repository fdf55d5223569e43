/*
 * Drives a four-page search pager for users, audio rooms, topics and music. Each page is inflated
 * once, cached in pageViews and kept in the container, and setupPage stores its list, empty,
 * failed and loading views in arrays indexed by kind minus one, not by page position. Searches go
 * out as SearchKeywordMessage events through the EventSender and come back through onResult or
 * onSearchError, which choose the page by the message's kind. For each kind, pages and keywords
 * hold the page number and keyword from the last result, so that load-more can ask for the next
 * page.
 */
package com.sysadex.sevennujoom.search.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.FissionRecylerView2;
import com.sysadex.sevennujoom.search.message.SearchKeywordMessage;
import com.sysadex.sevennujoom.search.message.SearchListMessage;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

    private static final String TAG = SearchPagerAdapter.class.getName();

    private Context context;

    /**
     * Receives every outgoing search request, both load-more pages and retries after a failure.
     */
    private EventSender requestHandler;

    /**
     * Indexed by kind minus one: in a right-to-left layout, page position 0 holds kind 4, so its
     * views sit at index 3.
     */
    FissionRecylerView2[] recyclerViews = new FissionRecylerView2[4];
    LinearLayout[] emptyViews = new LinearLayout[4];
    View[] failedViews = new View[4];
    View[] pageViews = new View[4];
    ProgressBar[] loadingBars = new ProgressBar[4];

    SearchUserAdapter userAdapter;
    TopicAdapter topicAdapter;
    AudioRoomAdapter audioAdapter;
    MusicAdapter musicAdapter;

    /**
     * Per-kind keyword and page number, both written by onResult and read by the load-more
     * listener.
     */
    String[] keywords = new String[4];
    int[] pages = new int[4];

    List<String> titles;

    public SearchPagerAdapter(Context context, List<String> titles, EventSender requestHandler) {
        this.context = context;
        this.titles = titles;
        this.requestHandler = requestHandler;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Nothing is removed, so every page stays in the container and instantiateItem hands back the
     * cached view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Reusing the cached page keeps its adapter, its scroll position and its loaded items.
        if (pageViews[position] != null) {
            view = pageViews[position];
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.search_pager_view, null);
            setupPage(view, position);
            // Guards addView, which throws IllegalStateException for a view that already has a
            // parent.
            if (view.getParent() == null) {
                container.addView(view);
            }
            pageViews[position] = view;
        }
        return view;
    }

    public void setupPage(View view, int position) {
        final FissionRecylerView2 recyclerView = (FissionRecylerView2) view.findViewById(R.id.rv_search);
        // Any touch on the list hides the soft keyboard; returning false leaves the event to the
        // list so it still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtil.hideSoftKeyboard(recyclerView);
                return false;
            }
        });

        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_search_empty);
        ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.pb_search_loading);
        View failedView = view.findViewById(R.id.view_rec_load_failed);
        ((TextView) failedView.findViewById(R.id.tv_load_failure)).setText(R.string.search_loading_failed);

        // page order is mirrored in right-to-left layouts
        int kind;
        // Example: in left-to-right, position 0 gives kind 1 (users) and position 3 gives kind 4
        // (music); in right-to-left, position 0 gives kind 4 and position 3 gives kind 1.
        if (MyApplication.isRtlLayout) {
            kind = (4 - position);
        } else {
            kind = position + 1;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Held in a final local so the load-more listener below can capture it.
        final int index = kind - 1;
        recyclerView.setOnLoadMoreListener(new FissionRecylerView2.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after a first-page result pages[index] is 1, so the first load-more
                // asks for page 2 with the keyword stored for that kind.
                pages[index]++;
                // The kind goes out as a short equal to index + 1, matching the kind numbers
                // onResult switches on.
                SearchKeywordMessage searchMessage = new SearchKeywordMessage((short) (index + 1), keywords[index], pages[index]);
                requestHandler.sendEvent(searchMessage);
            }
        });

        recyclerViews[index] = recyclerView;
        emptyViews[index] = emptyView;
        failedViews[index] = failedView;
        loadingBars[index] = loadingBar;

        // Because instantiateItem caches each page, setupPage runs once per position and each
        // kind's adapter is created only once.
        switch (kind) {
            case 1:
                userAdapter = new SearchUserAdapter(context);
                recyclerView.setAdapter(userAdapter);
                break;

            case 2:
                audioAdapter = new AudioRoomAdapter(context);
                recyclerView.setAdapter(audioAdapter);
                break;

            case 3:
                topicAdapter = new TopicAdapter(context);
                recyclerView.setAdapter(topicAdapter);
                break;

            case 4:
                musicAdapter = new MusicAdapter(context);
                recyclerView.setAdapter(musicAdapter);
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void onResult(SearchListMessage listMessage) {
        List list;
        BaseSearchAdapter rvAdapter;
        // The kind picks both the result list and the adapter that owns that page; kinds other
        // than 1 to 4 are ignored.
        switch (listMessage.kind) {
            case 1:
                list = listMessage.users;
                rvAdapter = userAdapter;
                break;

            case 2:
                list = listMessage.audioRooms;
                rvAdapter = audioAdapter;
                break;

            case 3:
                list = listMessage.topics;
                rvAdapter = topicAdapter;
                break;

            case 4:
                list = listMessage.music;
                rvAdapter = musicAdapter;
                break;

            default:
                return;
        }
        notifyDataSetChanged();

        int index = listMessage.kind - 1;
        // total is treated as the page number of this result; load-more increments it, and
        // onSearchError rolls it back.
        pages[index] = listMessage.total;
        keywords[index] = listMessage.keyword;

        // A total of 1 marks a fresh search, whose results replace the page; any other value is a
        // further page, appended to the list.
        if (listMessage.total == 1) {
            if (list == null || list.size() == 0) {
                // An empty first page hides the list and shows the empty view, leaving the
                // adapter's items untouched.
                showContent(index, false);
            } else {
                showContent(index, true);
                    //清空之前的数据
                if (rvAdapter != null) {
                    // The keyword is set before replaceItems so the rebound rows highlight against
                    // the new search.
                    rvAdapter.setKeyword(listMessage.keyword);
                    rvAdapter.replaceItems(list);
                }
            }
        } else {
            if (list == null) {
                // A null list is swapped for an empty one so appendItems always receives a list.
                list = new ArrayList();
            }
            if (recyclerViews[index] != null) {
                recyclerViews[index].appendItems(list);
            }
        }
    }

    /**
     *
     * @param hasContent 是否显示的是有内容的
     */
    private void showContent(int index, boolean hasContent) {
        // The failed and loading views are hidden in both cases; hasContent then decides whether
        // the list or the empty view is visible.
        if (failedViews[index] != null) {
            failedViews[index].setVisibility(View.GONE);
        }
        if (loadingBars[index] != null) {
            loadingBars[index].setVisibility(View.GONE);
        }
        if (!hasContent) {
            if (recyclerViews[index] != null) {
                recyclerViews[index].setVisibility(View.GONE);
            }
            if (emptyViews[index] != null) {
                emptyViews[index].setVisibility(View.VISIBLE);
            }
        }  else {
            if (recyclerViews[index] != null) {
                recyclerViews[index].setVisibility(View.VISIBLE);
            }
            if (emptyViews[index] != null) {
                emptyViews[index].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only turns the bar on; showContent or onSearchError hides it again when a result or failure
     * arrives.
     */
    public void showLoading(int index) {
        if (loadingBars[index] != null) {
            loadingBars[index].setVisibility(View.VISIBLE);
        }
    }

    public void onSearchError(final SearchListMessage message) {
        final int index = message.kind - 1;

        // A failed first page swaps the page to its failure view; a failed later page only rolls
        // back the page counter.
        if (message.total == 1) { //首次搜索
            if (index <= failedViews.length && index >= 0) {
                //隐藏空内容， 显示错误内容，隐藏加载中
                if (failedViews[index] != null) {
                    failedViews[index].setVisibility(View.VISIBLE);
                }
                if (recyclerViews[index] != null) {
                    recyclerViews[index].setVisibility(View.GONE);
                }
                if (emptyViews[index] != null) {
                    emptyViews[index].setVisibility(View.GONE);
                }
                if (loadingBars[index] != null) {
                    loadingBars[index].setVisibility(View.GONE);
                }
                if (failedViews[index] != null) {
                    // The listener is replaced on every failure, so a retry always uses the latest
                    // failed message's kind and keyword.
                    failedViews[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // A retry always asks for page 1, so its result goes down onResult's
                            // replace path.
                            SearchKeywordMessage keywordMessage = new SearchKeywordMessage(message.kind, message.keyword, 1);
                            requestHandler.sendEvent(keywordMessage);
                            showLoading(index);
                        }
                    });
                }
            }
        } else {
            // Example: a load-more raised pages to 3 and failed, so it drops back to 2 and the
            // next load-more requests page 3 again.
            pages[index] -=1;
        }
    }

}
