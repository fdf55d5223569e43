/*
 * Caches the views of one rank row so VoteRankAdapter can bind them without repeated lookups.
 * Every field is looked up once in the constructor from the inflated row.
 */
package com.sysadex.sevennujoom.android.vote;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;

public class VoteViewHolder extends RecyclerView.ViewHolder {
    FrameLayout crownLayout;
    SimpleDraweeView headerImage;
    ImageView crownIcon;
    TextView userName;
    TextView userTicket;
    /**
     * VoteRankAdapter uses this bar as the key of its animator map, so the bar identifies the
     * animation running for this holder.
     */
    ProgressBar progressBar;

    public VoteViewHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        crownLayout = (FrameLayout) itemView.findViewById(R.id.fl_votecard_crown);
        crownIcon = (ImageView) itemView.findViewById(R.id.iv_votecard_crown_icon);
        headerImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_votecard_crown_header);
        userName = (TextView) itemView.findViewById(R.id.tv_votecard_user_name);
        userTicket = (TextView) itemView.findViewById(R.id.tv_votecard_user_ticket);
        progressBar = (ProgressBar) itemView.findViewById(R.id.tv_votecard_user_progress);
    }
}
