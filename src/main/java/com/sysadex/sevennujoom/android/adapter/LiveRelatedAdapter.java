/*
 * Builds a two-column grid of related live hosts and short videos for LiveRelatedFrg, with label
 * rows, an action cell, a "more" cell and an optional footer. Each LiveRelatedBean's
 * liveRelateType is used directly as the view type, so the bean list decides which holder each
 * position gets. When a footer is set, it takes the final position. Cell sizes come from half the
 * screen width, computed once in the constructor. setData supplies the row list and a separate
 * video list, and tapping a video opens the player over that second list.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.EmptyViewFactory;
import com.sysadex.sevennujoom.android.bean.LiveRelatedBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.events.PageEvents;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.home.LiveRelatedFrg;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.util.SvScreenUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class LiveRelatedAdapter extends RecyclerView.Adapter<ViewHolder> {

	/**
	 * View type codes. Every row except the footer takes its code from
	 * LiveRelatedBean.getLiveRelateType, so bean values must be one of these for
	 * onCreateViewHolder to build a holder.
	 */
	public static final int TYPE_LABEL = 1;
	public static final int TYPE_LIVE = 2;
	public static final int TYPE_LABEL_ALT = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_FOOTER = 5;
	public static final int TYPE_ACTION = 6;
	public static final int TYPE_MORE = 7;

	private View footerView;
	/**
	 * Set from the parent in onCreateViewHolder and used by the click handlers to launch screens.
	 */
	private Context context;
	/**
	 * Kept apart from items: the player is started over this list, and a video cell responds to
	 * taps only if its SvVideoInfo is found here.
	 */
	private List<SvVideoInfo> videos = new ArrayList<>();
	List<LiveRelatedBean> items = new ArrayList<>();
	private LiveRelatedFrg fragment;

	RecyclerView.LayoutParams itemParams;
	RecyclerView.LayoutParams videoParams;

	public LiveRelatedAdapter(LiveRelatedFrg fragment) {
		this.fragment = fragment;
		// Each cell is half the screen wide; live cells are square, while video and more cells use
		// a 240:179 height-to-width ratio. For a 1080 px screen, w is 540, so live cells are
		// 540x540 and video cells are 540 by (int)(129600/179.0f) = 724.
		int w = SvScreenUtils.Companion.getScreenWidth() / 2;
		itemParams = new RecyclerView.LayoutParams(w, w);
		videoParams = new RecyclerView.LayoutParams(w, (int) (240 * w / 179.0f));
	}

	public void setFooterView(View view) {
		footerView = view;
		// Runs after footerView is set, so getItemCount already counts the footer and count - 1 is
		// the footer's position.
		notifyItemInserted(getItemCount() - 1);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

	    ViewHolder holder = null;
	    context = parent.getContext();
	    View v;
		switch (type) {
			case TYPE_LABEL:
			case TYPE_LABEL_ALT:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio_room_list_label, null);
				holder = new LabelViewHolder(v);
				break;
			case TYPE_LIVE:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, null);
				holder = new LiveViewHolder(v);
				break;
			case TYPE_VIDEO:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, null);
				holder = new VideoViewHolder(v);
				break;
			case TYPE_FOOTER:
				// The footer holder wraps the footerView instance as given.
				holder = new PlaceholderViewHolder(footerView);
				break;
			case TYPE_ACTION:
				v = EmptyViewFactory.getInstance().createSimpleView(parent.getContext(), 4, null);
				holder = new ActionViewHolder(TYPE_ACTION, v);
				break;
            case TYPE_MORE:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_more, null);
                holder = new ActionViewHolder(TYPE_MORE, v);
                break;
		}

		return holder;

	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		switch (getItemViewType(position)) {

			case TYPE_LABEL:
			case TYPE_LABEL_ALT:
				// Label, live and video rows index items directly, because the footer, the only
				// extra slot, sits after them.
				bindLabelHolder((LabelViewHolder) holder, items.get(position));
				break;
			case TYPE_LIVE:
				bindLiveHolder((LiveViewHolder) holder, items.get(position));
				break;
			case TYPE_VIDEO:
				bindVideoHolder((VideoViewHolder) holder, items.get(position), position);
				break;
			case TYPE_ACTION:
			case TYPE_MORE:
				bindActionHolder((ActionViewHolder) holder, getItemViewType(position));
				break;

		}

	}

	private void bindActionHolder(ActionViewHolder holder, final int type) {
		// Only the branch matching the holder's type runs, since ActionViewHolder fills actionText
		// only for TYPE_ACTION and view only for TYPE_MORE. Both branches pass the view type
		// constant, not the position, to the fragment.
		if (type == TYPE_ACTION) {
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    fragment.notifyPositionSelected(type);
                }
            });
        }

		if (type == TYPE_MORE) {
		    // The more cell takes the video cell size so it lines up with the videos in the grid.
		    holder.view.setLayoutParams(videoParams);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PageEvents.LiveRelatedEvents.hotVideo();
                    fragment.notifyPositionSelected(type);
                }
            });
        }
	}

	private void bindLabelHolder(LabelViewHolder holder, LiveRelatedBean bean) {
		// Type 1 is TYPE_LABEL and gets the host drawable and the live tag text; any other type
		// gets the video drawable and text.
		boolean hostLabel = bean.getLiveRelateType() == 1;
		holder.divider.setBackgroundResource(hostLabel ?
			R.drawable.shape_live_related_host_corner : R.drawable.shape_live_related_video_corner);
		holder.text.setText(hostLabel ? R.string.follow_level2tag_live : R.string.video_level1tag);
	}

	private void bindLiveHolder(LiveViewHolder holder, LiveRelatedBean bean) {

		// Each bind gives the view its own copy of the shared itemParams.
		holder.root.setLayoutParams(new RecyclerView.LayoutParams(itemParams));
        final Host host = bean.getLiveHost();
		holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PageEvents.LiveRelatedEvents.joinLiveRoom();
                IntentLauncher.openLiveShow(context, host.getUserId() + "");
            }
        });
		ImageUtils.loadUrl(holder.cover, ApiConstants.resolveUrl(host.getPic()));
		// oav, flame and bgTab are hidden on every bind.
		holder.oav.setBackgroundResource(R.drawable.ic_live_def);
		holder.oav.setVisibility(View.GONE);
		holder.viewers.setText(host.getOnline() + "");
		holder.nickname.setText(host.getNickName());
		// The flag prefers countryFlagPic, falls back to countryFlagPicUrl, and is hidden only
		// when both are empty.
		if (TextUtils.isEmpty(host.countryFlagPic)) {
            if (TextUtils.isEmpty(host.countryFlagPicUrl)) {
                holder.countryFlag.setVisibility(View.GONE);
            } else {
                holder.countryFlag.setVisibility(View.VISIBLE);
                ImageUtils.loadUrl(holder.countryFlag, ApiConstants.resolveUrl(host.countryFlagPicUrl));
            }
        } else {
			holder.countryFlag.setVisibility(View.VISIBLE);
			ImageUtils.loadUrl(holder.countryFlag, ApiConstants.resolveUrl(host.countryFlagPic));
        }
		// Each optional element is set to visible or gone in both branches, since a recycled
		// holder may still show an earlier host's state.
		if (host.isUnionNamed) {
			holder.unionBadge.setVisibility(View.VISIBLE);
			ImageUtils.loadUrl(holder.unionBadge, ApiConstants.resolveUrl(host.familyBadge));
		} else {
			holder.unionBadge.setVisibility(View.GONE);
		}
		holder.flame.setVisibility(View.GONE);
		holder.bgTab.setVisibility(View.GONE);

        if (1 == host.getPkFlag()) {
			holder.pkFrame.setVisibility(View.VISIBLE);
			ImageUtils.loadDefaultAvatar(holder.pkAvatar, ApiConstants.resolveUrl(host.getHeadPic()));
		} else {
			holder.pkFrame.setVisibility(View.GONE);
		}

	}

	private void bindVideoHolder(VideoViewHolder holder, LiveRelatedBean bean, int pos) {

		holder.root.setLayoutParams(new RecyclerView.LayoutParams(videoParams));
		final SvVideoInfo video = bean.getVideoInfo();

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Tapping a video not present in videos does nothing. Otherwise the player opens
				// with the whole list, starting at this video's index, for example index 3 of 10.
				if (videos.contains(video)) {
					PageEvents.LiveRelatedEvents.joinVideo();
					SvIntentVideoActivity.start(context, videos, videos.indexOf(video));
				}
			}
		});
		ImageUtils.loadUrl(holder.cover, UrlBuilder.getPicUrl(video.vidoPic));
		// The live tab stays hidden whatever the video's live state.
		holder.liveTab.setVisibility(View.GONE);
		holder.liveTab.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A value of 1 opens the user's live show and 2 opens their chat room; other
				// values do nothing.
				if (video.inLiveOrChat == 1) {
					IntentLauncher.openLiveShow(context, video.userId + "");
				}
				if (video.inLiveOrChat == 2) {
					IntentLauncher.openChatRoom(context, video.userId + "");
				}
			}
		});
		holder.title.setText(video.videoDes);
		ImageUtils.loadDefaultAvatar(holder.avatar, ApiConstants.resolveUrl(video.userPic));
		// This text view shows the publish time as formatted by TextHelper.formatChatTime.
		holder.viewerCount.setText(TextHelper.formatChatTime(video.videoPlushTime));

	}

	@Override
	public int getItemViewType(int position) {
		// With a footer and 8 items, the count is 9 and position 8 is TYPE_FOOTER; positions 0 to
		// 7 use their bean's type.
		return footerView != null && position == getItemCount() - 1 ? TYPE_FOOTER : items.get(position).getLiveRelateType();
	}

	/**
	 * Both lists are stored by reference and must be non-null, because getItemCount and the video
	 * click handler use them without checks.
	 */
	public void setData(List<LiveRelatedBean> results, List<SvVideoInfo> videos) {
		this.items = results;
		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return footerView != null ? items.size() + 1 : items.size();
	}

	public boolean isScrolledToBottom(RecyclerView v) {
		// True when the visible extent plus the scroll offset reaches the total range, for example
		// 800 + 1200 >= 2000. A null view gives false.
		return v != null && v.computeVerticalScrollExtent() + v.computeVerticalScrollOffset() >= v.computeVerticalScrollRange();
	}

	public class LiveViewHolder extends ViewHolder {

		View root;
		SimpleDraweeView cover;
		View flame;
		LinearLayout bgTab;
		View oav;
		TextView viewers;
		SimpleDraweeView unionBadge;
		FrameLayout pkFrame;
		SimpleDraweeView pkAvatar;
		SimpleDraweeView countryFlag;
        TextView nickname;

		public LiveViewHolder(View v) {
			super(v);
			root = v;
			// The padding here is 2 raw pixels, while video cells use 1 dp converted to pixels.
			root.setPadding(2, 2, 2, 2);
			cover = (SimpleDraweeView) v.findViewById(R.id.sdv_bg);
			flame = v.findViewById(R.id.v_flame);
			bgTab = (LinearLayout) v.findViewById(R.id.ll_bg_tab);
			oav = v.findViewById(R.id.oav);
			viewers = (TextView) v.findViewById(R.id.tv_video_viewer);
			unionBadge = (SimpleDraweeView) v.findViewById(R.id.sdv_union);
			pkFrame = (FrameLayout) v.findViewById(R.id.fl_pk);
			pkAvatar = (SimpleDraweeView) v.findViewById(R.id.sdv_pk_avatar);
			countryFlag = (SimpleDraweeView) v.findViewById(R.id.iv_flag);
			nickname = (TextView) v.findViewById(R.id.tv_nickname);
		}
	}

	public class VideoViewHolder extends ViewHolder {

		View root;
		SimpleDraweeView cover;
		LinearLayout liveTab;
		TextView title;
		SimpleDraweeView avatar;
		View eye;
		TextView viewerCount;

		public VideoViewHolder(View v) {
			super(v);
			root = v;
			root.setPadding(DensityUtil.dpToPx(1), DensityUtil.dpToPx(1), DensityUtil.dpToPx(1),
				DensityUtil.dpToPx(1));
			cover = (SimpleDraweeView) v.findViewById(R.id.sdv_bg);
			liveTab = (LinearLayout) v.findViewById(R.id.ll_live_tab);
			title = (TextView) v.findViewById(R.id.tv_title);
			// The title is shown and the eye hidden once, at creation; binds never change them.
			title.setVisibility(View.VISIBLE);
			avatar = (SimpleDraweeView) v.findViewById(R.id.sdv_avatar);
			eye = v.findViewById(R.id.v_eye);
			eye.setVisibility(View.GONE);
			viewerCount = (TextView) v.findViewById(R.id.tv_video_viewer);
		}
	}

	public class LabelViewHolder extends ViewHolder {

		View divider;
		TextView text;

		public LabelViewHolder(View view) {
			super(view);
			divider = view.findViewById(R.id.v_audio_room_label);
			text = (TextView) view.findViewById(R.id.tv_audio_room_label);
		}
	}

	public class PlaceholderViewHolder extends ViewHolder {
		public PlaceholderViewHolder(View v) {
			super(v);
		}
	}

	public class ActionViewHolder extends ViewHolder {

		TextView actionText;
        View view;

		/**
		 * Only the field matching actionType is looked up and the other stays null, so the holder
		 * must be bound with the same type it was created for.
		 */
		public ActionViewHolder(int actionType, View v) {
			super(v);
			if (actionType == TYPE_ACTION) {
                actionText = (TextView) v.findViewById(R.id.tv_follow_empty_action);
            }
			if (actionType == TYPE_MORE) {
			    view = v;
            }
		}
	}

}
