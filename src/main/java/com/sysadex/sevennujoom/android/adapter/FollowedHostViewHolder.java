/*
 * Holds the views of one followed-host row, looked up once from the inflated item together with
 * the Context it was given, so an adapter can fill them without searching the layout again.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;

public class FollowedHostViewHolder extends RecyclerView.ViewHolder {

    Context context;
    View itemRoot;
    ImageView avatarImage;
    TextView hostNameText, numberText, addressText, titleText, fansLevelText, lastPlayTimeText;
    View liveIcon;

    /**
     * Fields are package-private, so adapters in this package set text, images and the live icon
     * directly; the Context is kept for their use.
     */
    public FollowedHostViewHolder(Context ctx, View itemView) {
        super(itemView);
        itemRoot = itemView;
        context = ctx;
        hostNameText = (TextView) itemView.findViewById(R.id.text_host_name);
        numberText = (TextView) itemView.findViewById(R.id.text_number);
        addressText = (TextView) itemView.findViewById(R.id.tv_address);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        lastPlayTimeText = (TextView) itemView.findViewById(R.id.tv_last_play_time);
        avatarImage = (ImageView) itemView.findViewById(R.id.img_host_avatar);
        fansLevelText = (TextView) itemView.findViewById(R.id.tv_fans_level);

        liveIcon = itemView.findViewById(R.id.iv_my_followed_on_live_img);
    }


}
