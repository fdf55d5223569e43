/*
 * Binds each video's cover picture into a recycled item view and, on a tap, hands the whole
 * current list and the tapped index to SvIntentVideoActivity.start. The list is held by reference
 * and replaced wholesale through setVideos, which rebinds every item. A null list shows no items.
 */
package com.sysadex.sevennujoom.shortvideo.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.bean.SvVideoInfo;
import com.sysadex.sevennujoom.shortvideo.util.image.ImageLoader;

import java.util.List;

/**
 * A topic's videos as a row of covers; a tap plays the row from that video.
 */
public class VideoPreviewAdapter extends RecyclerView.Adapter<VideoPreviewAdapter.PreviewHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports zero, so no bind runs against it.
     */
    private List<SvVideoInfo> videos;

    public VideoPreviewAdapter(Context context, List<SvVideoInfo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setVideos(List<SvVideoInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.sv_item_video_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, final int position) {
        // The three-argument load passes the placeholder as the failure image too, so a failed
        // cover looks the same as one still loading.
        ImageLoader.load(UrlBuilder.getFullUrl(videos.get(position).vidoPic), holder.cover, R.drawable.sv_ic_test_blur);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the full list rather than the single video, so the player can page on
                // from the tapped one; position is the index captured when this item was bound.
                SvIntentVideoActivity.start(context, videos, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    static class PreviewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;

        PreviewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_video_preview);
        }
    }
}
