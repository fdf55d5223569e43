/*
 * RecyclerView adapter for the list of link applications. Each row has a name, an avatar, a VIP
 * badge, a delete icon and a link button. Three small listener classes route taps back to the
 * adapter, which passes them to a LinkApplyListener. An invite is blocked while the hosting
 * LiveShow has a linkingView, and it is held behind the inviteEnabled flag otherwise.
 */
package com.sysadex.sevennujoom.link.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.link.jsonbean.LinkApplyInfo;

import java.util.List;

public class LinkApplyAdapter extends RecyclerView.Adapter {
    Context context;
    List<LinkApplyInfo> items;
    boolean inviteEnabled;

    LinkApplyListener listener;
    /**
     * Non-null only when the constructor's Context is a LiveShow; it is read on each invite click
     * to see whether a link is running.
     */
    LiveShow liveShow;

    public LinkApplyAdapter(Context context, List<LinkApplyInfo> items)
    {
        this.context = context;
        if (context instanceof LiveShow) {
            liveShow = (LiveShow) context;
        }

        this.items = items;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.waiting_item, parent, false);

        return new LinkApplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        LinkApplyViewHolder holder = (LinkApplyViewHolder) mHolder;
        LinkApplyInfo info = items.get(position);
        holder.nameText.setText(info.name);
        holder.headView.still(ApiConstants.resourceBaseUrl + info.headPic, info.headGear);

        // A vip value other than 0, 1 or 2 leaves the badge as a recycled view had it.
        if (info.vip == 0) {
            holder.vipIcon.setVisibility(View.GONE);
        } else if (info.vip == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ic_rank_vip);
        } else if (info.vip == 2) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ic_rank_svip);
        }

        // Each bind creates fresh listeners holding that bind's position, so a row's taps refer to
        // the position it was last bound at.
        holder.deleteIcon.setOnClickListener(new LinkApplyDeleteClickListener(this, position));
        holder.linkButton.setOnClickListener(new LinkApplyInviteClickListener(this, position));
        holder.itemView.setOnClickListener(new LinkApplyItemClickListener(this, position));
    }

    /**
     * Only forwards the position; removing the item and notifying the adapter is left to the
     * listener.
     */
    final void onDeleteClicked(int position, View view) {
        if (listener != null) {
            listener.onDelete(position);
        }
    }

    /**
     * When a link is running, the inviting toast shows even if no listener is set. Without a link
     * and with no listener, the click is ignored. With a listener, inviteEnabled chooses between
     * onInvite and the countdown toast.
     */
    final void onInviteClicked(int position, View view) {
        if (liveShow != null && liveShow.linkingView != null) {
            ToastHelper.showSingleToastResource(R.string.inviting);
        } else {
            if (listener != null) {
                if (inviteEnabled) {
                    listener.onInvite(position);
                } else {
                    ToastHelper.showSingleToast(context.getString(R.string.inviting_count_down_toast));
                }
            }
        }
    }

    final void onItemClicked(int position, View view) {
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        // items is not null-checked, unlike in WaitingUserAdapter.
        return items.size();
    }

    public void setListener(LinkApplyListener listener) {
        this.listener = listener;
    }

    private static class LinkApplyViewHolder extends RecyclerView.ViewHolder {
        HeadgearAvatarView headView;
        ImageView vipIcon;
        TextView nameText;
        TextView linkButton;
        ImageView deleteIcon;

        public LinkApplyViewHolder(View itemView) {
            super(itemView);
            headView = (HeadgearAvatarView) itemView.findViewById(R.id.head_view);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            linkButton = (TextView) itemView.findViewById(R.id.tv_link);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public interface LinkApplyListener {
        void onInvite(int position);
        void onItemSelected(int position);
        void onDelete(int position);
    }
}
