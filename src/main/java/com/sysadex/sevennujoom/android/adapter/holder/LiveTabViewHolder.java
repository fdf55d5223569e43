/*
 * Extends the base live holder with the title, viewer count, avatar, tab layout and online
 * animation of a live tab item, looked up once after the base lookup in super(rootView).
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.OnlineAnimView;

public class LiveTabViewHolder extends BaseLiveViewHolder {
    public LinearLayout tabLayout;
    public TextView titleText;
    public TextView viewerCountText;
    public SimpleDraweeView avatar;
    public OnlineAnimView onlineAnim;

    public LiveTabViewHolder(View rootView) {
        super(rootView);

        // The tab id here is ll_live_tab, unlike ll_bg_tab in LiveRoomViewHolder, so each holder
        // only fills this field from its own layout.
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_tab);
        onlineAnim = (OnlineAnimView) rootView.findViewById(R.id.oav);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        avatar = (SimpleDraweeView) rootView.findViewById(R.id.sdv_avatar);
        viewerCountText = (TextView) rootView.findViewById(R.id.tv_video_viewer);
    }
}
