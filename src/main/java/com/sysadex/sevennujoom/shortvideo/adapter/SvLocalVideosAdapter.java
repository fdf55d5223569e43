/*
 * Fills the local-video grid from SvFileItem rows, using BaseRecyclerAdapter for footers and
 * clicks and adding only holder creation and binding.
 */
package com.sysadex.sevennujoom.shortvideo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.shortvideo.bean.SvFileItem;

import java.io.File;

/**
 * The device's videos in a grid: a frame of each, its length, and a mark on the one chosen.
 */
public class SvLocalVideosAdapter extends BaseRecyclerAdapter<SvFileItem> {

    /**
     * Used both to inflate rows and as Glide's context, so image loads are tied to this activity's
     * lifecycle.
     */
    private final Activity activity;

    public SvLocalVideosAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.sv_item_localvideo, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, SvFileItem item) {
        VideoHolder videoHolder = (VideoHolder) holder;
        // Glide decodes a frame from the local video file for the cover.
        Glide.with(activity).load(new File(item.filePath)).into(videoHolder.cover);
        videoHolder.duration.setText(item.duration);
        // Set on every bind, both ways, so a recycled holder never keeps the mark of the item it
        // showed before.
        videoHolder.selected.setVisibility(item.isSelect ? View.VISIBLE : View.GONE);
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView duration;
        View selected;

        /**
         * Looks the three views up once per holder, so binding does no view lookups.
         */
        VideoHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_local_video);
            duration = itemView.findViewById(R.id.tv_local_video_duration);
            selected = itemView.findViewById(R.id.iv_local_video_select);
        }
    }
}
