/*
 * Holds the views of one list row, split into a left and a right team entry, each with an avatar,
 * a win icon, a support count and a name. The constructor looks the views up once and gives both
 * halves' click areas the same listener, so that listener has to tell the halves apart from the
 * view it receives.
 */
package com.sysadex.sevennujoom.android.pk;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;

public class PkTeamViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView leftAvatar;

    ImageView leftWinIcon;

    TextView leftSupportText;

    TextView leftNameText;

    RelativeLayout leftItemLayout;

    // ********************right***********************

    RelativeLayout rightItemLayout;

    SimpleDraweeView rightAvatar;

    ImageView rightWinIcon;

    TextView rightSupportText;

    TextView rightNameText;

    RelativeLayout rightItemClickArea;




    /**
     * The item layout must contain every id looked up here, and one listener may be shared by all
     * rows.
     */
    public PkTeamViewHolder(View itemView, View.OnClickListener itemClickListener) {
        super(itemView);

        leftAvatar = itemView.findViewById(R.id.iv_item_left_avater);
        leftWinIcon = itemView.findViewById(R.id.iv_item_left_win);
        leftSupportText = itemView.findViewById(R.id.tv_item_left_support);

        rightItemLayout = itemView.findViewById(R.id.rl_item_right);
        rightAvatar = itemView.findViewById(R.id.iv_item_right_avater);
        rightWinIcon = itemView.findViewById(R.id.iv_item_right_win);
        rightSupportText = itemView.findViewById(R.id.iv_item_right_support);
        leftItemLayout=itemView.findViewById(R.id.rl_item_left);
        rightItemClickArea = itemView.findViewById(R.id.rl_item_right);
        leftNameText=itemView.findViewById(R.id.tv_item_left_name);
        rightNameText = itemView.findViewById(R.id.tv_item_right_name);


        leftItemLayout.setOnClickListener(itemClickListener);
        rightItemClickArea.setOnClickListener(itemClickListener);
    }
}
