/*
 * Caches the child views of a user-center video item and sizes its cover to a third of the screen
 * width, with the height at four thirds of that width.
 */
package com.sysadex.sevennujoom.android.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ScreenUtils;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView cover;
    public ImageView draftsBg;
    public ImageView icon;
    public TextView lookCount;
    public TextView typeLabel;


    public VideoViewHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.sdv_item_usercenter_bg);
        draftsBg = itemView.findViewById(R.id.sdv_item_usercenter_drafts_bg);
        icon = itemView.findViewById(R.id.iv_item_usercenter_icon);
        lookCount = itemView.findViewById(R.id.tv_item_usercenter_look);
        typeLabel = itemView.findViewById(R.id.tv_video_type);

        // Uses integer math: a 1080-pixel screen gives a width of 360 and a height of 360 * 4 / 3
        // = 480. The cast requires the cover's parent to be a RelativeLayout.
        int screenWidth = ScreenUtils.getScreenWidth();
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        rlp.width = screenWidth / 3;
        rlp.height = rlp.width * 4 / 3;
        cover.setLayoutParams(rlp);
    }
}
