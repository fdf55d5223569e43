/*
 * Holds the views of one row of item_fans_follow_list, looking each up once when the holder is
 * created so that each bind can reach them directly. rootView is the row's item view itself.
 */
package com.sysadex.sevennujoom.userfollow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;

public class FansItemViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public View vipView;
    public HeadgearAvatarView avatarView;
    public TextView userNameView;
    public IconListView badgeView;
    public ImageView stateView;
    public RelativeLayout stateLayout;
    public View bottom;
    public View bottom1;

    public FansItemViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        vipView = itemView.findViewById(R.id.img_user_vip);
        avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.img_user_pic);
        userNameView = (TextView) itemView.findViewById(R.id.text_user_name);
        badgeView = (IconListView) itemView.findViewById(R.id.view_user_badge);
        // stateLayout is the view the adapter puts the follow tap on, while stateView is the image
        // whose icon and visibility it changes.
        stateLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_state_view);
        stateView = (ImageView) itemView.findViewById(R.id.img_user_state);
        bottom1 = itemView.findViewById(R.id.viee_bottom_line1);
        bottom = itemView.findViewById(R.id.viee_bottom_line);
    }

}
