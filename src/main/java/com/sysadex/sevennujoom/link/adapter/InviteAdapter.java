/*
 * RecyclerView adapter for the invite list during a live show. Each row shows a name, an avatar, a
 * VIP badge and a link-state icon. Clicks reach the adapter through the InviteClickListener and
 * InviteItemClickListener objects and are passed on to an InviteActionListener. When the hosting
 * Context is a LiveShow, its linkingView is read both while binding and on click, so the row icons
 * and the invite rule follow the current link.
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
import com.sysadex.sevennujoom.link.jsonbean.LinkInviteInfo;

import java.util.List;

public class InviteAdapter extends RecyclerView.Adapter {
    Context context;
    List<LinkInviteInfo> invites;
    /**
     * Set from outside through setInviteEnabled; when false, an allowed invite shows a countdown
     * toast instead of calling onInvite.
     */
    boolean inviteEnabled;

    InviteActionListener actionListener;
    private LiveShow liveShow;

    public InviteAdapter(Context context, List<LinkInviteInfo> invites) {
        this.context = context;
        // liveShow stays null for any other Context; every check on it first tests for null.
        if (context instanceof LiveShow) {
            liveShow = (LiveShow) context;
        }

        this.invites = invites;
    }

    public void setInviteEnabled(boolean inviteEnabled) {
        this.inviteEnabled = inviteEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invatition_item, parent, false);

        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        InviteViewHolder holder = (InviteViewHolder) mHolder;
        LinkInviteInfo info = invites.get(position);
        holder.nameText.setText(info.na);
        // info.hp is appended to resourceBaseUrl as is, so it must be a relative path.
        holder.headView.still(ApiConstants.resourceBaseUrl + info.hp, info.hg);

        // the user currently linked with shows the linking state
        int state = info.is;
        // Forces state 2 for the row whose ui equals the linkingView's userId, whatever info.is
        // says.
        if (liveShow != null && liveShow.linkingView != null
                && liveShow.linkingView.userId == info.ui) {
            state = 2;
        }

        // A state other than 0, 1 or 2 sets no icon, so a recycled view keeps the icon from its
        // previous row.
        switch (state) {
            case 0:
                holder.phoneIcon.setImageResource(R.drawable.icon_user_card_link_1);
                break;
            case 1:
                holder.phoneIcon.setImageResource(R.drawable.icon_user_card_link_2);
                break;
            case 2:
                holder.phoneIcon.setImageResource(R.drawable.icon_user_card_link_3);
                break;
        }

        // A cv value other than 0, 1 or 2 leaves the badge's visibility and image as they were.
        if (info.cv == 0) {
            holder.vipIcon.setVisibility(View.GONE);
        } else if (info.cv == 1) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ic_rank_vip);
        } else if (info.cv == 2) {
            holder.vipIcon.setVisibility(View.VISIBLE);
            holder.vipIcon.setImageResource(R.drawable.ic_rank_svip);
        }

        // A new listener is made on each bind with the position fixed at that moment, so it names
        // the row as it was bound.
        holder.linkButton.setOnClickListener(new InviteClickListener(this, position));
        holder.itemView.setOnClickListener(new InviteItemClickListener(this, position));

    }

    /**
     * The invite goes ahead only when info.is is 0 and there is no current link (no LiveShow or a
     * null linkingView). Otherwise the cannot-connect toast shows. If no listener is set, an
     * allowed click does nothing at all.
     */
    final void onInviteClicked(int position, View view) {
        if (invites.get(position).is == 0
                && (liveShow == null || liveShow.linkingView == null)) {
            if (actionListener != null) {
                if (inviteEnabled) {
                    actionListener.onInvite(position);
                } else {
                    ToastHelper.showSingleToast(context.getString(R.string.inviting_count_down_toast));
                }
            }
        } else {
            ToastHelper.showSingleToastResource(R.string.linking_cannot_connect);
        }
    }

    final void onItemClicked(int position, View view) {
        if (actionListener != null) {
            actionListener.onItemSelected(position);
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is used directly; a null list throws here.
        return invites.size();
    }

    public void setActionListener(InviteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private static class InviteViewHolder extends RecyclerView.ViewHolder {
        final HeadgearAvatarView headView;
        final ImageView vipIcon;
        final TextView nameText;
        final TextView linkButton;
        final ImageView phoneIcon;

        public InviteViewHolder(View itemView) {
            super(itemView);
            headView = (HeadgearAvatarView) itemView.findViewById(R.id.head_view);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            linkButton = (TextView) itemView.findViewById(R.id.tv_link);
            phoneIcon = (ImageView) itemView.findViewById(R.id.iv_phone);
        }


    }

    /**
     * Receives adapter positions; the caller maps them back to the same invites list.
     */
    public interface InviteActionListener {
        void onInvite(int position);

        void onItemSelected(int position);
    }
}
