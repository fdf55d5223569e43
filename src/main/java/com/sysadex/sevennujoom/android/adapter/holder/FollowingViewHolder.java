/*
 * Finds the views of a followed-host row and turns user gestures into HostActionListener calls
 * that carry the row's layout position. A plain tap on the row calls onClick, while a long press
 * or a tap on the dot area calls onItemSelected. The holder registers itself as click and
 * long-click listener in its constructor, so the listener passed in receives every one of these
 * events.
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

public class FollowingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public SimpleDraweeView avatar;
    public TextView nameText;
    public TextView lastPlayText;
    private RelativeLayout dotLayout;
    public TextView titleText;
    public TextView numberText;
    public ImageView livingIcon;
    public ImageView muteIcon;
    HostListAdapter.HostActionListener listener;

    public FollowingViewHolder(View view, HostListAdapter.HostActionListener listener) {
        super(view);
        avatar = (SimpleDraweeView) view.findViewById(R.id.img_length_following_host_avatar);
        nameText = (TextView) view.findViewById(R.id.text_length_following_host_name);
        lastPlayText = (TextView) view.findViewById(R.id.tv_length_following_last_play_time);
        dotLayout = (RelativeLayout) view.findViewById(R.id.layout_length_following_dot);
        titleText = (TextView) view.findViewById(R.id.tv_length_following_title);
        numberText = (TextView) view.findViewById(R.id.text_length_following_number);
        livingIcon = (ImageView) view.findViewById(R.id.img_length_following_living);
        muteIcon = (ImageView) view.findViewById(R.id.img_length_following_mute);

        this.listener = listener;
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // The dot area shares this click listener; onClick tells it apart by view id.
        dotLayout.setOnClickListener(this);
    }

    /**
     * Consumes the long press only when a listener exists; with none it returns false and the
     * press is left unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            // The layout position reflects the row as currently laid out, which can differ from
            // the adapter position while updates are pending.
            int position = this.getLayoutPosition();
            listener.onItemSelected(position);
            return true;
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            int position = this.getLayoutPosition();
            // The dot id selects the item; any other id, which here is the row view itself, counts
            // as a plain click.
            switch (v.getId()) {
                case R.id.layout_length_following_dot:
                    listener.onItemSelected(position);
                    break;

                default:
                    listener.onClick(position);
                    break;
            }
        }
    }
}
