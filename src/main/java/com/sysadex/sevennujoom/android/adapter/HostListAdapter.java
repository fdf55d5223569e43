/*
 * Shows a list of hosts in one of two row layouts chosen by mode: mode 2 uses FollowingViewHolder
 * rows, and any other mode uses ListHostViewHolder rows. Each row shows nickname, follower count,
 * tag names and avatar, then either a live icon or the last live time, plus a marker driven by the
 * host's push value. The holders receive the HostActionListener and handle clicks themselves, and
 * setHosts swaps the whole list.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.adapter.holder.FollowingViewHolder;
import com.sysadex.sevennujoom.android.adapter.holder.ListHostViewHolder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.Host;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class HostListAdapter extends RecyclerView.Adapter {

    Context context;
    List<Host> hosts;
    HostActionListener listener;

    /**
     * Fixed at construction. onCreateViewHolder and onBindViewHolder both branch on the same test,
     * so each bound holder always has the type its branch casts to.
     */
    int mode;

    public HostListAdapter(Context context, List<Host> hosts, int mode,
                           HostActionListener listener) {
        this.context = context;
        this.hosts = hosts;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (mode == 2) {
            final View layout = LayoutInflater.from(context).inflate(R.layout.layout_my_lengthfollowing, null);
            viewHolder = new FollowingViewHolder(layout, listener);
        } else {
            final View layout = LayoutInflater.from(context).inflate(R.layout.layout_my_following, null);
            viewHolder = new ListHostViewHolder(layout, listener);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Host host = hosts.get(position);
        // Read once for both layouts: a non-zero push shows dotLayout in list rows and muteIcon in
        // following rows.
        final int push = host.getPush();
        if (mode != 2) {
            ListHostViewHolder hostViewHolder = (ListHostViewHolder) holder;
            hostViewHolder.nameView.setText(host.getNickName());
            hostViewHolder.numberView.setText("" + host.getFollowNum());
            hostViewHolder.titleView.setText(host.getTagNames());
            // In list rows, the title view shows the tag names and the address view shows the raw
            // tags.
            hostViewHolder.addressView.setText(host.getTags());

            ImageUtils.loadUrl(hostViewHolder.avatarView, ApiConstants.resolveUrl(host.getPic()));
            // Online hosts show the live icon; offline hosts instead show their end time formatted
            // by DateUtils.
            if (host.isOnline()) {
                hostViewHolder.livingIcon.setVisibility(View.VISIBLE);
                hostViewHolder.lastPlayTimeView.setVisibility(View.GONE);
            } else {
                hostViewHolder.lastPlayTimeView.setText(DateUtils.formatLastLiveTime(context,
                        host.getEndTime()));
                hostViewHolder.livingIcon.setVisibility(View.GONE);
                hostViewHolder.lastPlayTimeView.setVisibility(View.VISIBLE);
            }
            if (push == 0) {
                ((ListHostViewHolder) holder).dotLayout.setVisibility(View.GONE);
            } else {
                ((ListHostViewHolder) holder).dotLayout.setVisibility(View.VISIBLE);
            }
        } else {
            FollowingViewHolder hostViewHolder = (FollowingViewHolder) holder;
            hostViewHolder.nameText.setText(host.getNickName());
            hostViewHolder.numberText.setText("" + host.getFollowNum());
            hostViewHolder.titleText.setText(host.getTagNames());
            ImageUtils.loadUrl(hostViewHolder.avatar, ApiConstants.resolveUrl(host.getPic()));
            if (host.isOnline()) {
                hostViewHolder.livingIcon.setVisibility(View.VISIBLE);
                hostViewHolder.lastPlayText.setVisibility(View.GONE);
            } else {
                hostViewHolder.lastPlayText.setText(DateUtils.formatLastLiveTime(context, host.getEndTime()));
                hostViewHolder.livingIcon.setVisibility(View.GONE);
                hostViewHolder.lastPlayText.setVisibility(View.VISIBLE);
            }
            // Same push rule as the list layout above, written as one expression.
            hostViewHolder.muteIcon.setVisibility(push != 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return hosts == null ? 0 : hosts.size();
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setHosts(List<Host> hosts) {
        this.hosts = hosts;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive a row position; the holders decide when each one fires.
     */
    public interface HostActionListener {
        void onClick(int position);

        void onItemSelected(int position);
    }
}
