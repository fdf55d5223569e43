/*
 * Shows a two-column grid with a section of followed hosts followed by a paged list of short
 * videos, and reloads both on a swipe or through refresh(). Hosts come from HostListLoader and go
 * through updateHostBeans. Each video page runs a chain: fetchVideoPage, then a chat-room check,
 * then a TagCache host lookup, then applyVideoBeans, which marks videos as in chat or live. Both
 * paths end in rebuildItems, which joins hostBeans and videoBeans into allItems for the adapter.
 * The page counter and the loading flag decide whether a reply replaces the video section or is
 * appended to it.
 */
package com.sysadex.sevennujoom.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.LiveRelatedAdapter;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.bean.LiveRelatedBean;
import com.sysadex.sevennujoom.android.fragments.HomeFragment;
import com.sysadex.sevennujoom.android.fragments.MyGridLayoutManager;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.home.host.HostListLoader;
import com.sysadex.sevennujoom.home.live.tabs.LiveTabManager;
import com.sysadex.sevennujoom.optimize.ActionBroadcaster;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;
import com.sysadex.sevennujoom.shortvideo.bean.InChatRoom;
import com.sysadex.sevennujoom.shortvideo.bean.SvSquareInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * des :main页下播首页fragment
 */
public class LiveRelatedFrg extends HomeFragment {
    /**
     * Bundle key under which newInstance stores the tag and onViewCreated reads it back.
     */
    private static final String LEVEL_TAG_KEY = "level_tag";
    LiveTabManager listener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LiveRelatedAdapter adapter;

    private MyGridLayoutManager layoutManager;
    private Activity activity;
    /**
     * True while a next-page request started by scrolling is pending; applyVideoBeans reads it to
     * decide between appending to the video section and rebuilding it.
     */
    private boolean loading;
    /**
     * Holds the host beans first, then the video beans; rebuildItems refills this same instance on
     * every change.
     */
    private volatile List<LiveRelatedBean> allItems = new ArrayList<>();

    private List<LiveRelatedBean> hostBeans = new ArrayList<>();
    private List<LiveRelatedBean> videoBeans = new ArrayList<>();
    /**
     * Holds, in order, the video infos behind the type-4 beans in videoBeans; it is cleared
     * together with videoBeans when a first page is rebuilt.
     */
    private List<SvVideoInfo> videoInfos = new ArrayList<>();
    /**
     * Latest host list for the tag from TagCache, overwritten by both fetchHostsForVideos and
     * refreshOnlineStatus.
     */
    private List<Host> hosts = new ArrayList<>();
    View loadingMoreView;

    Level1Tag level1Tag;


    int spanCount = 2;
    /**
     * 1-based page number sent to fetchVideoPage; it moves back by one when a page comes back
     * empty or fails.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public LiveRelatedFrg setListener(LiveTabManager listener) {
        this.listener = listener;
        return this;
    }

    public static LiveRelatedFrg newInstance(Level1Tag level1Tag) {

        Bundle args = new Bundle();
        args.putSerializable(LEVEL_TAG_KEY, level1Tag);
        LiveRelatedFrg fragment = new LiveRelatedFrg();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_live_related, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the arguments set in newInstance; a fragment created without them fails here.
        level1Tag = (Level1Tag) getArguments().getSerializable(LEVEL_TAG_KEY);
        activity = getActivity();
        initViews(view);
    }

    private void initViews(View view) {
        // Inflated without a parent and handed to the adapter as its footer; it stays hidden until
        // a scroll reaches the bottom with enough videos.
        loadingMoreView = LayoutInflater.from(activity).inflate(R.layout.sv_loading_more, null);
        loadingMoreView.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_live_related);
        swipeRefreshLayout.setColorSchemeResources(R.color.nav_select_text);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is cleared so the reply to page 1 rebuilds the video section instead of
                // being appended.
                page = 1;
                loading = false;
                loadFollowHosts();
                loadVideos();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_live_related);
        adapter = new LiveRelatedAdapter(this);
        adapter.setFooterView(loadingMoreView);
        layoutManager = new MyGridLayoutManager(activity, spanCount);
        // Beans of types 1, 3 and 6 fill a whole row of the two columns, and types 2, 4 and 7 take
        // one cell. Any other type falls back to spanCount, which is also a full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = spanCount;
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        spanSize = 2;
                        break;
                    case 2:
                        spanSize = 1;
                        break;
                    case 6:
                        spanSize = 2;
                        break;
                    case 3:
                        spanSize = 2;
                        break;
                    case 4:
                        spanSize = 1;
                        break;
                    case 7:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a scroll that settles at the bottom counts, so reaching the end asks for
                // one page, not one per scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter.isScrolledToBottom(recyclerView)) {
                    // The count includes the type-3 and type-7 beans, so after a first page the
                    // footer shows once at least four videos are listed.
                    if (videoBeans.size() > 5) {
                        loadingMoreView.setVisibility(View.VISIBLE);
                    }
                    // Keeps a second page request from starting while one is in flight;
                    // applyVideoBeans, a refresh or a failed host lookup clears the flag.
                    if (!loading) {
                        loading = true;
                        page++;//下拉翻页就要增加页数
                        loadVideos();//更新数据
                    }
                }
            }
        });

        loadFollowHosts();
        loadVideos();
    }

    /**
     * 加载关注主播数据
     */
    private void loadFollowHosts() {
        HostListLoader.getInstance().loadHosts(new PkCallback<ArrayList<Host>>() {
            @Override
            public void onError(int error) {
                // Host beans stay as they were; only the refresh spinner stops.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(long taskId, int status, ArrayList<Host> hosts) {
                // Clears the shared flag and sends a local broadcast that the follow list changed.
                HomeState.needRefreshFollows = false;
                ActionBroadcaster.sendLocalBroadcast("action_refresh_video_live_follow_list");
                updateHostBeans(hosts);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 加载视频数据
     */
    private void loadVideos() {
        Logger.debug("jdoe", "----no = " + page + "  -----size = " + pageSize);
        VideoIndexService.getInstance().fetchVideoPage(page, pageSize, new VideoIndexService.VideoListCallback() {
            @Override
            public void onSquareInfo(SvSquareInfo info) {
                HomeState.needRefreshVideos = false;
                ActionBroadcaster.sendLocalBroadcast("action_refresh_video_live_follow_list");
                // The page is passed on before the empty check, so even an empty page reaches
                // applyVideoBeans, which clears the loading flag.
                checkInChatRooms(info.videoInfos);
                if (info.videoInfos.size() == 0) {
                    // For example, scrolling raises page from 2 to 3; if page 3 is empty, page
                    // drops back to 2, so the next scroll asks for page 3 again.
                    page--;//页面-1为了防止加载下一页为空的时候页面+1不进去，等有数据了再加
                }

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (loadingMoreView != null) {
                    loadingMoreView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError() {
                // Null goes down the same chain so the loading flag still gets cleared. When no
                // page is being appended, applyVideoBeans then rebuilds the video section with
                // only its type-3 and type-7 beans.
                checkInChatRooms(null);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (loadingMoreView != null) {
                    loadingMoreView.setVisibility(View.GONE);
                }
                // Same step back as for an empty page, so the failed page is requested again on
                // the next scroll.
                page--;//页面-1为了防止加载下一页为空的时候页面+1不进去，等有数据了再加
            }
        });
    }

    /**
     * 更新关注主播ui
     */
    private void updateHostBeans(ArrayList<Host> hosts) {
        // The section is rebuilt from scratch: a type-1 bean followed by one type-2 bean per host,
        // or a single type-6 bean when the list is null or empty.
        hostBeans.clear();
        if (hosts != null && hosts.size() > 0) {
            LiveRelatedBean liveRelatedBean = new LiveRelatedBean(1);
            hostBeans.add(liveRelatedBean);
            for (Host host : hosts) {
                hostBeans.add(new LiveRelatedBean(2, host));
            }
        } else {
            LiveRelatedBean liveRelatedBean = new LiveRelatedBean(6);
            hostBeans.add(liveRelatedBean);
        }

        rebuildItems();
    }

    private void fetchHostsForVideos(final List<SvVideoInfo> videos) {
        // Without a level tag, or when TagCache reports an error, applyVideoBeans is not reached,
        // so the list keeps its current state; on a TagCache error the loading flag is cleared.
        if (level1Tag != null) {
            TagCache.getInstance().loadHosts(level1Tag.id, false, new PkCallback<List<Host>>() {
                @Override
                public void onError(int taskId) {
                    loading = false;
                }

                @Override
                public void onSuccess(long taskId, int status, List<Host> loadedHosts) {
                    hosts.clear();
                    hosts.addAll(loadedHosts);
                    applyVideoBeans(videos, hosts);
                }
            });
        }
    }

    /**
     * allItems keeps the host section ahead of the video section; the adapter gets it only once
     * initViews has created the adapter.
     */
    private void rebuildItems() {
        allItems.clear();
        allItems.addAll(hostBeans);
        allItems.addAll(videoBeans);
        if (adapter != null) {
            adapter.setData(allItems, videoInfos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-reads the tag's hosts and marks each listed video whose user is among them as live
     * (inLiveOrChat 1), without making a new video request.
     */
    public void refreshOnlineStatus() {
        if (level1Tag != null) {
            TagCache.getInstance().loadHosts(level1Tag.id, false, new PkCallback<List<Host>>() {
                @Override
                public void onError(int taskId) {
                }

                @Override
                public void onSuccess(long taskId, int status, List<Host> loadedHosts) {
                    synchronized (LiveRelatedFrg.class) {
                        hosts.clear();
                        hosts.addAll(loadedHosts);
                        try {
                            for (Host host : hosts) {
                                // Beans without a video info are passed over by the null check.
                                for (LiveRelatedBean bean : videoBeans) {
                                    SvVideoInfo videoInfo = bean.getVideoInfo();
                                    if (videoInfo != null && host.getUserId() == videoInfo.userId) {
                                        bean.getVideoInfo().inLiveOrChat = 1;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any exception the list is not rebuilt.
                            return;
                        }
                        rebuildItems();
                    }
                }
            });
        }
    }

    /**
     * Marks videos whose user has an active chat room (inLiveOrChat 2). It then hands the same
     * list to fetchHostsForVideos whether the check succeeds, fails, or is skipped for a null or
     * empty list.
     */
    private void checkInChatRooms(final List<SvVideoInfo> videos) {
        if (videos != null && videos.size() > 0) {
            List<Integer> roomIds = new ArrayList<>();
            for (SvVideoInfo info : videos) {
                // Each video's userId is used as its room id; for example, users 12 and 34 give
                // the parameter "[12, 34]" through List.toString.
                roomIds.add(info.userId);
            }

            String url = UrlBuilder.buildUrl("/service/chat/room/v3/check/effective", new Object[0]);
            new AppRequest().addParam("roomIds", roomIds.toString()).url(url).execute(new BeanCallback<InChatRoom>(InChatRoom.class) {
                @Override
                protected void onSuccess(InChatRoom info) {
                    // Marks are set only when the reply has code 0 and a non-empty ids list;
                    // otherwise videos keep their status.
                    if (info != null && info.code == 0 && info.ids != null && info.ids.size() > 0) {
                        for (SvVideoInfo svVideoInfo : videos) {
                            for (InChatRoom.ShortChatRoom room : info.ids) {
                                if (svVideoInfo.userId == room.roomId) {
                                    svVideoInfo.inLiveOrChat = 2;
                                }
                            }
                        }
                    }

                    fetchHostsForVideos(videos);
                }

                @Override
                protected void onError() {
                    fetchHostsForVideos(videos);
                }
            });
        } else {
            fetchHostsForVideos(videos);
        }
    }

    /**
     * Without the loading flag (a first page or a refresh), the video section is rebuilt starting
     * with a type-3 bean; with the flag, videos are appended. Each video whose user is in hosts
     * gets inLiveOrChat 1, which overwrites a 2 set by checkInChatRooms.
     */
    private void applyVideoBeans(List<SvVideoInfo> videos, List<Host> hosts) {
        if (!loading) {
            videoInfos.clear();
            videoBeans.clear();
            LiveRelatedBean liveRelatedBean = new LiveRelatedBean(3);
            videoBeans.add(liveRelatedBean);
        }
        if (videos != null && hosts != null) {
            for (SvVideoInfo svVideoInfo : videos) {
                for (Host host : hosts) {
                    if (svVideoInfo != null && host.getUserId() == svVideoInfo.userId) {
                        svVideoInfo.inLiveOrChat = 1;
                    }
                }
                videoInfos.add(svVideoInfo);
                videoBeans.add(new LiveRelatedBean(4, svVideoInfo));
            }
        }
        // One type-7 bean goes into a rebuilt section only. For example, with ten videos the
        // section has eleven beans, so the bean lands at index 6, after the type-3 bean and five
        // videos; with three videos it goes at the end.
        LiveRelatedBean liveRelatedBean = new LiveRelatedBean(7);
        if (!loading) {
            if (videoBeans.size() > 6) {
                videoBeans.add(6, liveRelatedBean);
            } else {
                videoBeans.add(liveRelatedBean);
            }
        }
        // Cleared even when no videos arrived, so the next bottom scroll can request another page.
        loading = false;

        rebuildItems();


    }


    /**
     * Forwards the position to the tab manager when one was set through setListener.
     */
    public void notifyPositionSelected(int position) {
        if (listener != null)
            listener.selectTabByCode(position);
    }

    /**
     * Unlike the swipe handler, this leaves the loading flag as it is and shows the spinner
     * itself.
     */
    @Override
    public void refresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);

        }
        page = 1;
        loadFollowHosts();
        loadVideos();
    }
}
