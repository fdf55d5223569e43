/*
 * Holds the views of one host row and passes taps to a HostListAdapter.HostActionListener, giving
 * the row's current layout position. A tap on the row calls onClick. A tap on the dot area or a
 * long press on the row calls onItemSelected. With a null listener, taps do nothing and long
 * presses are not consumed.
 */
package com.sysadex.sevennujoom.android.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.HostListAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ListHostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView addressView;
    public TextView lastPlayTimeView;
    public TextView numberView;
    public TextView titleView;
    /**
     * Can be null; both handlers check it before use, so a holder without a listener just ignores
     * input.
     */
    HostListAdapter.HostActionListener listener;
    public RelativeLayout dotLayout;
    public ImageView livingIcon, muteIcon;

    public ListHostViewHolder(View itemView, HostListAdapter.HostActionListener listener) {
        super(itemView);

        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.img_following_host_avatar);
        nameView = (TextView) itemView.findViewById(R.id.text_following_host_name);
        lastPlayTimeView = (TextView) itemView.findViewById(R.id.tv_following_last_play_time);
        dotLayout = (RelativeLayout) itemView.findViewById(R.id.layout_following_dot);
        titleView = (TextView) itemView.findViewById(R.id.tv_following_title);
        addressView = (TextView) itemView.findViewById(R.id.tv_following_address);
        numberView = (TextView) itemView.findViewById(R.id.text_following_number);
        livingIcon = (ImageView) itemView.findViewById(R.id.img_following_living);
        muteIcon = (ImageView) itemView.findViewById(R.id.img_following_mute);
        this.listener = listener;

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // The dot area has its own listener, so its taps take the onItemSelected branch instead of
        // the row-wide onClick.
        dotLayout.setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is reported as handled only when a listener received it.
        boolean result = false;

        if (listener != null) {
            // The layout position is read at the time of the event, so it reflects the row's
            // position as currently shown.
            int position = getLayoutPosition();
            listener.onItemSelected(position);
            result = true;
        }

        return result;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            int position = getLayoutPosition();

            switch (v.getId()) {
                case R.id.layout_following_dot:
                    listener.onItemSelected(position);
                    break;

                // Every view id other than the dot area, which here means the row itself, counts
                // as a plain row tap.
                default:
                    listener.onClick(position);
                    break;
            }
        }
    }
}
