/*
 * Shows a row of avatars for a wait list, in one of two modes fixed at construction. In ranked
 * mode, the first three positions get rank icons in place of a VIP mark and later positions show
 * VIP. Plain mode shows VIP on every item. Each avatar tap goes through a WaitUserClickListener
 * built at bind time to the OnUserClickListener, if one is set.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.chat.chat.uibean.OnlineWaitListBean;

import java.util.List;

public class OnlineWaitListAdapter extends RecyclerView.Adapter {
    public static final int MODE_RANKED = 101;
    public static final int MODE_PLAIN = 102;
    private List<OnlineWaitListBean.DataInfoBean> dataList;
    private int listType;
    private OnUserClickListener itemClickListener;

    public OnlineWaitListAdapter(int listType) {
        // Only MODE_RANKED or MODE_PLAIN is accepted; any other value throws at construction.
        if (listType != MODE_RANKED & listType != MODE_PLAIN) {
            throw new RuntimeException("OnlineListAdapter使用不合法");
        }
        this.listType = listType;
    }

    public void setData(List<OnlineWaitListBean.DataInfoBean> data) {
        // Keeps the given list itself, so later changes to that list show only after another
        // notify call.
        this.dataList = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_wait_user, parent, false);
        return new WaitUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WaitUserViewHolder waitUserViewHolder = (WaitUserViewHolder) holder;
        waitUserViewHolder.bindUser(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData supplies a non-null list.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    public void setOnItemClickListener(OnUserClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(OnlineWaitListBean.DataInfoBean user, int position);
    }

    public class WaitUserViewHolder extends RecyclerView.ViewHolder {
        HeadgearAvatarView avatarView;
        ImageView rankIcon;

        public WaitUserViewHolder(View itemView) {
            super(itemView);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_avatar);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank);
        }

        public void bindUser(OnlineWaitListBean.DataInfoBean user, final int position) {
            avatarView.still(user.headPic, user.headgearId);
            // Ranked example: position 0 gets the rank-1 icon, position 2 gets rank 3, and
            // positions 3 and beyond show VIP. Every branch sets both the rank icon and the VIP
            // state, so a recycled holder keeps nothing from its last item.
            if (listType == MODE_RANKED) {
                switch (position) {
                    case 0:
                        avatarView.hideVip();
                        rankIcon.setVisibility(View.VISIBLE);
                        rankIcon.setBackgroundResource(R.drawable.icon_live_online_rank_1);
                        break;
                    case 1:
                        avatarView.hideVip();
                        rankIcon.setVisibility(View.VISIBLE);
                        rankIcon.setBackgroundResource(R.drawable.icon_live_online_rank_2);
                        break;
                    case 2:
                        avatarView.hideVip();
                        rankIcon.setVisibility(View.VISIBLE);
                        rankIcon.setBackgroundResource(R.drawable.icon_live_online_rank_3);
                        break;
                    default:
                        rankIcon.setVisibility(View.GONE);
                        avatarView.setVip(user.currentVip, 12);
                        break;
                }
            } else if (listType == MODE_PLAIN) {
                rankIcon.setVisibility(View.GONE);
                avatarView.setVip(user.currentVip, 12);
            }
            // A new listener per bind captures this row's user and position.
            avatarView.setOnClickListener(new WaitUserClickListener(this, user, position));
        }

        final void onUserItemClicked(final OnlineWaitListBean.DataInfoBean user, final int position, View v) {
            // Taps are dropped while no listener is set.
            if (itemClickListener != null) {
                itemClickListener.onUserClick(user, position);
            }
        }
    }
}
