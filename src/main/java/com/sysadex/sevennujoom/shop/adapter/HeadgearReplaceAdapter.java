/*
 * Lists the user's headgear in a RecyclerView so the worn one can be swapped. Each row shows the
 * name, expiry and an avatar preview. The worn item is marked, and the others offer a use button.
 * A tap on use goes through HeadgearClickListener to onHeadgearClicked, which passes the item to
 * the OnHeadgearClickListener set with setListener, if one is set.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.shop.bean.UserAllHeadgearInfo;

import java.util.Date;
import java.util.List;

/**
 * @Description 我的头饰替换
 */

public class HeadgearReplaceAdapter extends RecyclerView.Adapter {
    /**
     * Must not be null, because getItemCount and binding read it directly. A null entry skips
     * binding, so that row keeps its previous content.
     */
    List<UserAllHeadgearInfo> items;
    Context context;
    OnHeadgearClickListener listener;

    public HeadgearReplaceAdapter(Context context, List<UserAllHeadgearInfo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.headgear_replace_item, parent, false);
        return new HeadgearViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HeadgearViewHolder headgearViewHolder = (HeadgearViewHolder) holder;
        UserAllHeadgearInfo info = items.get(position);
        if (info != null) {
            // isUse 1 marks the worn headgear. Its used and first icons show, and its use button
            // becomes INVISIBLE, which keeps its space. Other rows hide those icons with GONE.
            headgearViewHolder.usedIcon.setVisibility(info.isUse == 1 ? View.VISIBLE : View.GONE);
            headgearViewHolder.useText.setVisibility(info.isUse == 1 ? View.INVISIBLE : View.VISIBLE);
            headgearViewHolder.firstIcon.setVisibility(info.isUse == 1 ? View.VISIBLE : View.GONE);
            // Only the last row hides the divider. With 4 items, positions 0 to 2 show it and
            // position 3 does not.
            headgearViewHolder.lineIcon.setVisibility(position != items.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            headgearViewHolder.nameText.setText(info.name);
            //判断时间  是不是24小时内剩余
            if ((Long.parseLong(info.deadlineTime) - System.currentTimeMillis()) / (60 * 60 * 1000) <= 24) {
                headgearViewHolder.timeText.setTextColor(Color.parseColor("#ff4242"));
                headgearViewHolder.dateText.setTextColor(Color.parseColor("#ff4242"));
            } else {
                headgearViewHolder.timeText.setTextColor(Color.parseColor("#999999"));
                headgearViewHolder.dateText.setTextColor(Color.parseColor("#999999"));
            }
            headgearViewHolder.timeText.setText(DateUtils.formatDate(new Date(Long.parseLong(info.deadlineTime))));

            // The worn row previews the headgear on the user's own picture, and the other rows use
            // a default avatar. With no current user, the worn row's avatar is not updated.
            if (info.isUse == 1) {
                if (MyApplication.getCurrentUser()!=null)
                    headgearViewHolder.avatarView.still(MyApplication.getCurrentUser().getHeadPicUrl(), info.goodId);
            } else {
                headgearViewHolder.avatarView.still(R.drawable.icon_headgear_avatar_default, info.goodId);
            }
            headgearViewHolder.useText.setOnClickListener(new HeadgearClickListener(this, info));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class HeadgearViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        TextView nameText;
        TextView timeText;
        TextView dateText;
        ImageView firstIcon;
        ImageView lineIcon;
        ImageView usedIcon;
        TextView useText;
        HeadgearAvatarView avatarView;

        public HeadgearViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            firstIcon = (ImageView) itemView.findViewById(R.id.iv_first);
            lineIcon = (ImageView) itemView.findViewById(R.id.iv_line);
            usedIcon = (ImageView) itemView.findViewById(R.id.iv_used);
            useText = (TextView) itemView.findViewById(R.id.tv_use);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.hav_headgear);
        }
    }

    public void setListener(OnHeadgearClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    final void onHeadgearClicked(UserAllHeadgearInfo info, View view) {
        if (listener != null) {
            listener.onHeadgearClick(info);
        }
    }

    public interface OnHeadgearClickListener {
        void onHeadgearClick(UserAllHeadgearInfo info);
    }
}
