/*
 * Shows a host's fans in a RecyclerView, with an optional footer view appended after the last fan.
 * getItemCount adds the footer slot only when a footer is set, and getItemViewType marks the slot
 * at fans.size() as the footer. Each fan row shows an avatar loaded from the resource base URL,
 * plus the name, fan level and gender background. It also shows a VIP icon read from the user's
 * attribute JSON.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.HostFansRsp;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.FansLevelView;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class HostFansAdapter extends RecyclerView.Adapter {

    View footerView;
    private Context context;
    List<HostFansRsp.FansBean> fans;
    Badge badge;

    final int TYPE_ITEM = 0;
    final int TYPE_FOOTER = 1;


    public HostFansAdapter(Context context, List<HostFansRsp.FansBean> data) {
        this.context = context;
        this.fans = data;
        badge = new Badge();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated without a parent, so the layout root's own layout parameters are not
                // applied; the footer instead gets explicit match-parent width and wrap-content
                // height.
                itemView = LayoutInflater.from(context).inflate(R.layout.item_fans_layout, null);
                viewHolder = new FansViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                viewHolder = new FooterViewHolder(footerView);
                footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case TYPE_ITEM:
                FansViewHolder viewHolder = (FansViewHolder) holder;
                HostFansRsp.FansBean fansBean = fans.get(position);
                // The avatar URL is the resource base URL with the fan's pic path appended; the
                // uid is passed to the avatar loader as an index.
                String userPic = ApiConstants.resourceBaseUrl + fansBean.getPic();
                ImageUtils.loadAvatarWithIndex(viewHolder.avatar, userPic, Integer.valueOf(fansBean.getUid()));
                viewHolder.userName.setText(fansBean.getNk());
                viewHolder.fansLevel.setLevel(fansBean.getUl());
                VipBadgeHelper.setGenderBackground(viewHolder.sexIcon, fansBean.getSex());

                // Key "3" of the attribute JSON is read as the noble level; fastjson's getIntValue
                // yields 0 when the key is absent.
                JSONObject userAtr = JsonUtil.toJsonObject(fansBean.getUatr());
                int noble = userAtr.getIntValue("3");
                VipBadgeHelper.bindVipIcon(noble, viewHolder.vipIcon);

                break;
            case TYPE_FOOTER:
                break;
        }
    }

    @Override
    public int getItemCount() {

        // 0 with a null list; otherwise one per fan, plus one when a footer is set.
        int count= 0;
        if (footerView== null) {
            if (fans!= null) {
                count= fans.size();
            }
        } else {
            if (fans!= null) {
                count= fans.size() + 1;
            }
        }

        return count;
    }

    /**
     * The slot just past the last fan is the footer; it is only within the count when footerView
     * is set.
     */
    @Override
    public int getItemViewType(int position) {
        return fans.size() == position ? TYPE_FOOTER : TYPE_ITEM;
    }

    public class FansViewHolder extends RecyclerView.ViewHolder {

        public ImageView vipIcon;
        public SimpleDraweeView avatar;
        public TextView userName;
        public FansLevelView fansLevel;
        public ImageView sexIcon;

        public FansViewHolder(View itemView) {
            super(itemView);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_common_vip);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_common_avatar);
            userName = (TextView) itemView.findViewById(R.id.text_user_name);
            fansLevel = (FansLevelView) itemView.findViewById(R.id.text_user_level);
            sexIcon = (ImageView) itemView.findViewById(R.id.icon_list);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
