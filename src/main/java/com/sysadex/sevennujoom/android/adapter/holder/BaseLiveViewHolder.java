/*
 * Looks up the root frame, background avatar image and content layout of a live-list item once, as
 * the shared base that LiveRoomViewHolder and LiveTabViewHolder extend.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;

public class BaseLiveViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout rootFrame;
    public SimpleDraweeView backgroundAvatar;
    public RelativeLayout contentLayout;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public BaseLiveViewHolder(View rootView) {
        super(rootView);
        rootFrame = (FrameLayout) rootView.findViewById(R.id.fl_root);
        backgroundAvatar = (SimpleDraweeView) rootView.findViewById(R.id.sdv_bg);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
    }
}
