/*
 * Extends the base live holder with the views a live-room card shows, each looked up once per
 * inflated item. super(rootView) runs first, so the base holder's root frame, background avatar
 * and content layout are found as well.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.OnlineAnimView;

public class LiveRoomViewHolder extends BaseLiveViewHolder {
    public TextView viewerCountText;
    public SimpleDraweeView unionAvatar;
    public SimpleDraweeView flagIcon;
    public TextView nicknameText;
    public FrameLayout pkLayout;
    public SimpleDraweeView pkAvatar;
    public View flameView;
    public LinearLayout tabLayout;
    public View iconView;
    public OnlineAnimView onlineAnim;
    public TextView hostTypeText;

    public LiveRoomViewHolder(View rootView) {
        super(rootView);
        // Views with ids absent from the layout stay null, so binding code must match the layout
        // this holder is created with.
        flameView = rootView.findViewById(R.id.v_flame);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_bg_tab);
        // LiveTabViewHolder looks up the same oav and tv_video_viewer ids for its animation and
        // viewer count.
        onlineAnim = (OnlineAnimView) rootView.findViewById(R.id.oav);
        iconView = rootView.findViewById(R.id.v_icon);
        viewerCountText = (TextView) rootView.findViewById(R.id.tv_video_viewer);
        unionAvatar = (SimpleDraweeView) rootView.findViewById(R.id.sdv_union);
        pkLayout = (FrameLayout) rootView.findViewById(R.id.fl_pk);
        pkAvatar = (SimpleDraweeView) rootView.findViewById(R.id.sdv_pk_avatar);
        flagIcon = (SimpleDraweeView) rootView.findViewById(R.id.iv_flag);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        hostTypeText = (TextView) rootView.findViewById(R.id.tv_host_type);
    }
}
