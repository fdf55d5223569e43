/*
 * Shows a two-column grid of short videos in a swipe-to-refresh list and flags videos whose user
 * has an active chat room. onViewCreated reads the Level1Tag argument, builds the views, then
 * loads the first page. Pull-to-refresh and refreshData reload from scratch, while reaching the
 * bottom shows a footer and loads more. Each batch is merged into videoInfos, then a chat-room
 * check runs over every listed video before the list goes to the adapter. The tag itself is used
 * only by loadHosts, which feeds live hosts to the same adapter.
 */
package com.sysadex.sevennujoom.shortvideo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.TabAdapter;
import com.sysadex.sevennujoom.android.bean.Level1Tag;
import com.sysadex.sevennujoom.android.fragments.HomeFragment;
import com.sysadex.sevennujoom.android.fragments.MyGridLayoutManager;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.pk.PkCallback;
import com.sysadex.sevennujoom.android.servicies.TagCache;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.api.VideoIndexService;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.InChatRoom;
import com.sysadex.sevennujoom.shortvideo.bean.SvSquareInfo;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoTagFragment extends HomeFragment {

	public static final String KEY_LEVEL1_TAG = "level1Tag";

	private Level1Tag level1Tag;

	private List<SvVideoInfo> videoInfos = new ArrayList<>();

	private RecyclerView recyclerView;
	private TabAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	private LayoutInflater inflater;
	private View loadingView;

	/**
	 * Level1Tag travels as a Serializable argument that onViewCreated reads back, so the fragment
	 * should be created through this factory.
	 */
	public static VideoTagFragment newInstance(Level1Tag level1Tag) {
		VideoTagFragment frg = new VideoTagFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_LEVEL1_TAG, level1Tag);
		frg.setArguments(bundle);
		return frg;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept so initViews can inflate the loading footer.
		this.inflater = inflater;
		return inflater.inflate(R.layout.frg_video_tag, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		readArguments(getArguments());
		initViews(view);
		loadVideos(false, true);
	}

	private void readArguments(Bundle bundle) {
		level1Tag = (Level1Tag) bundle.getSerializable(KEY_LEVEL1_TAG);
	}

	private void initViews(View view) {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl_refresh);
		refreshLayout.setColorSchemeResources(R.color.nav_select_text);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadVideos(true, true);
			}
		});
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_video);
		adapter = new TabAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		final MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 2);
		recyclerView.setLayoutManager(layoutManager);
		// Inflated without a parent and handed to the adapter as its footer, hidden until a
		// load-more starts.
		loadingView = inflater.inflate(R.layout.sv_loading_more, null, false);
		loadingView.setVisibility(View.GONE);
		adapter.setFooterView(loadingView);
		recyclerView.addItemDecoration(new TabAdapter.AlternatingGridDecoration());
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (adapter != null) {
					int type = adapter.getItemViewType(position);
					// View type 2 spans the whole row
					return type == 2 ? layoutManager.getSpanCount() : 1;
				} else {
					return 0;
				}
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				boolean isAtBottom = isAtBottom(recyclerView);
				if (isAtBottom) {
					// The footer appears as soon as the bottom is reached; loadVideos hides it
					// again on new items, an empty result or an error.
					loadingView.setVisibility(View.VISIBLE);
					loadVideos(false, false);
				}
			}
		});
	}

	/**
	 * refresh means a swipe or refreshData started the call, so the spinner must be stopped. reset
	 * clears videoInfos before merging, and only calls with reset false ever hide the loading
	 * footer.
	 */
	public void loadVideos(final boolean refresh, final boolean reset) {

		VideoIndexService.getInstance().fetchVideoList(new VideoIndexService.VideoListCallback() {

			@Override
			public void onSquareInfo(SvSquareInfo info) {
				if (refresh && refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
				// A non-zero code or a null or empty list skips the merge, so the grid keeps its
				// current items.
				if (info.code == 0 && info.videoInfos != null && info.videoInfos.size() > 0) {
					if (reset) {
						videoInfos.clear();
					} else {
						loadingView.setVisibility(View.GONE);
					}
					boolean updated = false;
					for (SvVideoInfo videoInfo : info.videoInfos) {
						// contains relies on SvVideoInfo equality. For example, if two videos come
						// back and one is already listed, only the other is appended and updated
						// becomes true.
						if (!videoInfos.contains(videoInfo)) {
							videoInfos.add(videoInfo);
							updated = true;
						}
					}
					// Nothing new arrived: scroll the loading footer back out of view
					if (!updated) {
						recyclerView.scrollBy(0, -loadingView.getHeight());
					}
					// Ids are taken from the whole list, not just the new batch, so every shown
					// video is checked again.
					List<Integer> roomIds = new ArrayList<>();
					for (SvVideoInfo videoInfo : videoInfos) {
						roomIds.add(videoInfo.userId);
					}
					String url = UrlBuilder.buildUrl("/service/chat/room/v3/check/effective");
					// roomIds.toString() sends the list in bracket form, e.g. [12, 34].
					new AppRequest().addParam("roomIds", roomIds.toString()).setUrl(url).execute(new BeanCallback<InChatRoom>(InChatRoom.class) {
						@Override
						protected void onSuccess(InChatRoom inChatRoom) {
							// Flag videos whose author currently has an active chat room
							if (inChatRoom != null && inChatRoom.code == 0 && inChatRoom.ids != null && inChatRoom.ids.size() > 0) {
								for (SvVideoInfo videoInfo : videoInfos) {
									for (InChatRoom.ShortChatRoom room : inChatRoom.ids) {
										// A video is flagged when its userId equals a returned
										// roomId. This code only sets the flag to 2 and never
										// clears it.
										if (videoInfo.userId == room.roomId) {
											videoInfo.inLiveOrChat = 2;
										}
									}
								}
							}
							// The adapter receives the list after the chat-room check returns. If
							// that request fails, the videos are shown without chat-room flags.
							if (adapter != null) {
								adapter.setVideoData(videoInfos, TabAdapter.TabType.VIDEO);
							}
						}

						@Override
						protected void onError() {
							if (adapter != null) {
								adapter.setVideoData(videoInfos, TabAdapter.TabType.VIDEO);
							}
						}
					});
				} else if (!reset) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError() {
				if (refresh && refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
				// A failed load-more hides the footer; a failed reset leaves the list as it was.
				if (!reset) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Does nothing without a tag. Errors are ignored, so the adapter keeps its previous hosts.
	 */
	public void loadHosts() {
		if (level1Tag != null) {
			TagCache.getInstance().loadHosts(level1Tag.id, false, new PkCallback<List<Host>>() {
				@Override
				public void onError(int errorCode) {

				}

				@Override
				public void onSuccess(long timestamp, int total, List<Host> data) {
					if (adapter != null) {
						adapter.setLiveHosts(data);
					}
				}
			});
		}
	}

	/**
	 * True when the visible extent plus the scroll offset reaches the total range. For example,
	 * extent 800 plus offset 1200 against range 2000 gives 2000 >= 2000. A null view gives false.
	 */
	public boolean isAtBottom(RecyclerView recyclerView) {
		return (recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView
				.computeVerticalScrollRange()));
	}

    @Override
    public void refreshData() {
        // The spinner is shown by hand because this path does not come from a swipe; loadVideos
        // stops it because refresh is true.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        loadVideos(true, true);
    }
}
