/*
 * Backs a RecyclerView grid of short videos. When showViews and showDrafts are set and the user is
 * logged in, slot 0 may hold a synthetic isMaster entry whose cover is the first draft's image,
 * with real videos after it. addVideos appends pages and restarts the list on page 1 or lower, and
 * updateDrafts adds, refreshes or removes the draft slot. onClick maps tapped positions back onto
 * the real videos, skipping the draft slot, before opening the player, using the position each
 * item view carries as its tag.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.pk.ValueCallback2;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.draft.DraftManager;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftEntry;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * May begin with the draft entry at index 0; every other entry is a real video.
     */
    List<SvVideoInfo> videos = new ArrayList<>();
    ValueCallback2 clickListener;
    /**
     * True shows view counts and allows the draft slot; false shows like counts instead.
     */
    boolean showViews;
    boolean showDrafts;
    Context context;

    public VideoAdapter(Context context, boolean showViews, boolean showDrafts) {
        this.showViews = showViews;
        this.context = context;
        this.showDrafts = showDrafts;
        addDraftItem();
    }

    public boolean hasMasterItem() {
        // A null or empty list counts as having no draft entry.
        return videos == null || videos.size() == 0 ? false : videos.get(0).isMaster;
    }

    private void addDraftItem() {
        // All three conditions must hold, otherwise the list starts with no draft slot.
        if (!MyApplication.isLoggedIn() || !showViews || !showDrafts) {
            return;
        }

        List<DraftEntry> drafts = DraftManager.DataAction.INSTANCE.getDraftList();
        if (drafts != null && drafts.size() > 0) {
            SvVideoInfo videoInfo = new SvVideoInfo();
            // Only the first draft is used, and its timestamp selects the cover image through
            // getDraftImagePath.
            String url = getDraftImagePath(String.valueOf(drafts.get(0).draftInfoTimestamp));
            videoInfo.isMaster = true;
            videoInfo.vidoPic = url;
            // It is appended rather than inserted, and it lands first only because this runs on an
            // empty list, from the constructor or from resetVideos.
            videos.add(videoInfo);
        }
    }

    /**
     * 更新草稿封面
     */
    public void updateDrafts() {
        // Unlike addDraftItem, a logged-out user is sent to login here. drafts then stays null, so
        // any draft slot is removed below.
        if (!showViews || !showDrafts) {
            return;
        }

        List<DraftEntry> drafts = null;
        if (MyApplication.isLoggedIn()) {
            drafts = DraftManager.DataAction.INSTANCE.getDraftList();
        } else {
            IntentLauncher.openLogin(context);
        }

        if (drafts != null && drafts.size() > 0) {
            // An existing draft slot only gets a new cover path. Otherwise one is inserted at the
            // front, which shifts every real video down by one.
            if (videos.size() > 0 && videos.get(0).isMaster) {
                videos.get(0).vidoPic = getDraftImagePath(String.valueOf(drafts.get(0).draftInfoTimestamp));
            } else {
                SvVideoInfo videoInfo = new SvVideoInfo();
                videoInfo.isMaster = true;
                videoInfo.vidoPic = getDraftImagePath(String.valueOf(drafts.get(0).draftInfoTimestamp));
                videos.add(0, videoInfo);
            }
        } else {
            // With no drafts left, the draft slot is dropped so that position 0 is a real video
            // again.
            if (videos.size() > 0 && videos.get(0).isMaster) {
                videos.remove(0);
            }
        }

        notifyDataSetChanged();
    }

    private String getDraftImagePath(String timestamp) {
        // Places the timestamp between DraftManager's image path prefix and its postfix.
        return DraftManager.INSTANCE.getImgPath()
                + timestamp
                + DraftManager.INSTANCE.getImgPostfix();
    }

    public void resetVideos() {
        // Clears in place when possible, then adds the draft slot back under the same conditions
        // as at construction.
        if (videos == null) {
            videos = new ArrayList<>();
        } else {
            videos.clear();
        }
        addDraftItem();
    }

    public void addVideos(List<SvVideoInfo> newVideos, int page) {
        // Page 1 or lower starts a fresh list and higher pages append. For example, page 1 with 10
        // videos and a draft present gives 11 items.
        if (page <= 1) {
            resetVideos();
        }
        videos.addAll(newVideos);
        notifyDataSetChanged();
    }

    public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usercenter_bottom_sv, parent, false);
        view.setOnClickListener(this);
        return new VideoViewHolder(view);
    }

    public void bindViewHolder(VideoViewHolder holder, int position) {
        holder.itemView.setTag(position);
        SvVideoInfo videoInfo = videos.get(position);
        boolean isMaster = videoInfo.isMaster;

        // A non-empty label gets a red background when it matches the video_label string,
        // otherwise the video's own labelColor if one is set. That colour must be in a form
        // Color.parseColor accepts, and the label background must be a GradientDrawable.
        String contentLabelTxt = videoInfo.getTabContent();
        if (!TextUtils.isEmpty(contentLabelTxt)) {
            holder.typeLabel.setText(contentLabelTxt);
            holder.typeLabel.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = (GradientDrawable) holder.typeLabel.getBackground();
            if (TextUtils.equals(contentLabelTxt, context.getString(R.string.video_label))) {
                gradientDrawable.setColor(Color.RED);
            } else {
                if (!TextUtils.isEmpty(videoInfo.labelColor)) {
                    gradientDrawable.setColor(Color.parseColor(videoInfo.labelColor));
                }
            }
        } else {
            holder.typeLabel.setVisibility(View.GONE);
        }

        // A regular video loads its WebP cover, shows views or likes depending on showViews, and
        // hides the drafts background.
        if (!isMaster) { // 正常列表
            ImageLoader.load((Object) ApiConstants.resolveUrl(videoInfo.videoWebP), holder.cover, R.drawable.sv_ic_test_blur);
            holder.icon.setBackground(context.getResources().getDrawable(showViews ? R.drawable.ic_usercenter_eye_icon : R.drawable.ic_usercenter_like_icon));
            holder.lookCount.setText(showViews ? String.valueOf(videoInfo.lookNum) : String.valueOf(videoInfo
                    .likedNum));
            holder.draftsBg.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
        } else { // master column
            // The draft slot at position 0 shows the drafts icon and text and loads the draft
            // cover from its path.
            if (position == 0) {
                holder.icon.setBackground(context.getResources().getDrawable(R.drawable.ic_usercenter_drafts_icon));
                holder.lookCount.setText(context.getResources().getString(R
                        .string.sv_publish_draft));
                ImageUtils.loadUrlWithListener(holder.cover, videoInfo.vidoPic, null);
            } else {
                holder.icon.setBackground(context.getResources().getDrawable(!showViews ?
                        R.drawable.ic_usercenter_like_icon : R.drawable.ic_usercenter_eye_icon));
                holder.lookCount.setText(showViews ? String.valueOf(videoInfo.lookNum)
                        : String.valueOf(videoInfo.likedNum));
                ImageLoader.load((Object) ApiConstants.resolveUrl(videoInfo.videoWebP), holder.cover, R.drawable.sv_ic_test_blur);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // The position comes from the tag set in bindViewHolder.
        int pos = (int) v.getTag();

        try {
            // Tapping the draft slot reports -1 to the click listener instead of opening the
            // player.
            if (pos == 0) {
                if (videos.get(pos).isMaster) {
                    if (clickListener != null) {
                        clickListener.onResult(-1);
                    }
                } else {
                    SvIntentVideoActivity.start(context, videos, pos);
                }
            } else {
                // With a draft slot present, the player gets only the real videos and an index
                // shifted down by one; tapping position 3 opens entry 2 of the sublist.
                if (videos.get(0).isMaster) {
                    SvIntentVideoActivity.start(context,
                            videos.subList(1, videos.size()), pos - 1);
                } else {
                    SvIntentVideoActivity.start(context, videos, pos);
                }
            }
        } catch(Exception e){
            // Any failure here, such as an index past the end of the list, is only printed and the
            // tap does nothing.
            e.printStackTrace();
        }
    }

    public void setClickListener(ValueCallback2 clickListener) {
        this.clickListener = clickListener;
    }
}
