/*
 * Binds a list of RankBean entries to consumption-rank rows. Ranks 1 to 3 show a medal drawable;
 * other ranks show the number with no background. Each row also shows an avatar with headgear and
 * VIP mark, an optional family badge, the nickname, badge icons, a formatted coin value and a live
 * indicator. A tap goes through RankItemClickListener to onRankClicked, which passes the bean and
 * position to the listener if one is set.
 */
package com.sysadex.sevennujoom.chat.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports 0, so no row is ever bound.
     */
    private List<RankBean> rankList;

    private LayoutInflater inflater;

    private OnRankClickListener listener;

    public RankAdapter(List<RankBean> rankList) {
        super();
        this.rankList = rankList;
        // The inflater comes from the application context and is obtained once at construction.
        inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the parent's layout params apply
        // without adding the view early.
        View view = inflater.inflate(R.layout.item_chat_consume_rank, parent, false);
        return new RankViewHolder(view);
    }

    public void setOnRankClickListener(OnRankClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankViewHolder rankViewHolder = (RankViewHolder) holder;
        RankBean rankBean = rankList.get(position);
        // A new listener is created on each bind, fixing the bean and the position this row had at
        // bind time.
        rankViewHolder.rootView.setOnClickListener(new RankItemClickListener(this, rankBean, position));
        // For rank 2, the text is cleared and the num2 medal is shown. For rank 7, the text is
        // "7", and background resource 0 removes any medal left from a recycled top-three row.
        switch (rankBean.rank) {
            case 1:
                rankViewHolder.rankValueView.setText("");
                rankViewHolder.rankValueView.setBackgroundResource(R.drawable.icon_template_num1);
                break;
            case 2:
                rankViewHolder.rankValueView.setText("");
                rankViewHolder.rankValueView.setBackgroundResource(R.drawable.icon_template_num2);
                break;
            case 3:
                rankViewHolder.rankValueView.setText("");
                rankViewHolder.rankValueView.setBackgroundResource(R.drawable.icon_template_num3);
                break;
            default:
                rankViewHolder.rankValueView.setText(String.valueOf(rankBean.rank));
                rankViewHolder.rankValueView.setBackgroundResource(0);
                break;
        }
        rankViewHolder.headerView.stillAd(rankBean.headPic, rankBean.headgearId, R.drawable.default_head);
        rankViewHolder.headerView.setVip(rankBean.vip, 16);
        // The badge is hidden when the URL is null or empty, and otherwise shown and loaded
        // through resolveUrl. Because both branches set visibility, recycled rows never keep a
        // stale badge.
        if (TextUtils.isEmpty(rankBean.familybadgeUrl)) {
            rankViewHolder.unionBadgeView.setVisibility(View.GONE);
        }
        else {
            rankViewHolder.unionBadgeView.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(rankViewHolder.unionBadgeView, ApiConstants.resolveUrl(rankBean.familybadgeUrl));
        }
        rankViewHolder.rankNameView.setText(rankBean.nickName);
        // A new Badge helper resolves the bean's badge data into the icon list on each bind.
        rankViewHolder.badgeView.setBadgeList((new Badge()).queryUserBadgeList(MyApplication.getInstance(), rankBean.ranBadge));
        rankViewHolder.affinityView.setText(NumberFormatter.format(Float.valueOf(rankBean.consumeCoin)));
        // Only the value 1 shows the live indicator; any other value hides it.
        if (rankBean.isLive == 1) {
            rankViewHolder.liveView.setVisibility(View.VISIBLE);
        }
        else {
            rankViewHolder.liveView.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they identify slots in the list rather than particular beans.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    private class RankViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView rankValueView, rankNameView, affinityView;
        HeadgearAvatarView headerView;
        IconListView badgeView;
        SimpleDraweeView unionBadgeView;
        View liveView;

        public RankViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rankValueView = (TextView) itemView.findViewById(R.id.tv_rank_value);
            headerView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_rank_normal_header);
            unionBadgeView = (SimpleDraweeView) itemView.findViewById(R.id.sv_union_badge);
            rankNameView = (TextView) itemView.findViewById(R.id.tv_rank_name);
            badgeView = (IconListView) itemView.findViewById(R.id.ilv_badge);
            affinityView = (TextView) itemView.findViewById(R.id.tv_rank_affinity);
            liveView = itemView.findViewById(R.id.v_live);
        }
    }

    /**
     * Clicks are ignored when no listener has been set; the clicked view is passed in but not used
     * here.
     */
    final void onRankClicked(RankBean bean, int position, View rootView) {
        if (listener != null) {
            listener.onItemClick(bean, position);
        }
    }

    public interface OnRankClickListener {
        void onItemClick(RankBean bean, int position);
    }
}
