/*
 * Binds RankBean rows into a RecyclerView. Each row is inflated from item_affinity and filled from
 * the list passed at construction, looked up by position. Binding sets a medal or rank number, the
 * headgear avatar, VIP icon, family badge and wings, badge icons and the formatted affinity value,
 * plus an optional live dot. Two constructor values apply to every row: showLiveStatus toggles the
 * dot, and a nonzero familyId lights the wings on rows of that family. Clicks go to an
 * OnItemClickListener that can be set at any time, because each click reads the field when it
 * fires.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class AffinityRankAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private boolean showLiveStatus;

    /**
     * Held by reference, not copied, so the owner's later edits show after a notify call; a null
     * list yields zero items.
     */
    private List<RankBean> rankList;
    /**
     * 0 means no family, and then no row shows wings.
     */
    private int familyId;

    private OnItemClickListener listener;


    public AffinityRankAdapter(boolean showLiveStatus, List<RankBean> rankList, int familyId) {
        this.showLiveStatus = showLiveStatus;
        this.rankList = rankList;
        this.familyId = familyId;
        // The inflater comes from the application context, so the constructor needs no Context,
        // and rows inflate with the application theme.
        inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_affinity, parent, false);
        return new AffinityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        AffinityViewHolder vh = (AffinityViewHolder) holder;
        final RankBean bean = rankList.get(pos);
        // pos is copied into a final local so the anonymous listener can capture it; the value is
        // the bind-time position and goes stale if rows shift without a rebind.
        final int position = pos;
        // A new listener replaces the old one on every bind, so a recycled holder never reports
        // its previous bean.
        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener set, VdsAgent is still notified but nothing else happens.
                if (listener != null) {
                    listener.onItemClick(bean, position);
                }
            }
        });

        // Ranks 1 to 3 show a medal drawable and hide the number, and any other value, including 0
        // or negatives, shows as text, so rank 4 reads "4"; both views are set in every branch so
        // recycled holders keep no stale state.
        switch (bean.rank) {
            case 1:
                vh.rankValueIcon.setVisibility(View.VISIBLE);
                vh.rankValueText.setVisibility(View.INVISIBLE);
                vh.rankValueIcon.setBackgroundResource(R.drawable.icon_template_num1);
                break;
            case 2:
                vh.rankValueIcon.setVisibility(View.VISIBLE);
                vh.rankValueText.setVisibility(View.INVISIBLE);
                vh.rankValueIcon.setBackgroundResource(R.drawable.icon_template_num2);
                break;
            case 3:
                vh.rankValueIcon.setVisibility(View.VISIBLE);
                vh.rankValueText.setVisibility(View.INVISIBLE);
                vh.rankValueIcon.setBackgroundResource(R.drawable.icon_template_num3);
                break;
            default:
                vh.rankValueIcon.setVisibility(View.INVISIBLE);
                vh.rankValueText.setVisibility(View.VISIBLE);
                vh.rankValueText.setText(String.valueOf(bean.rank));
                break;
        }

        vh.avatarView.stillAd(bean.headPic, bean.headgearId, R.drawable.default_head);

        VipBadgeHelper.bindVipIcon(bean.vip, vh.vipIcon);
        // Wings are reset before the checks because holders are reused; the left wing stays
        // INVISIBLE and keeps its space, while the right is GONE and collapses.
        vh.leftWing.setVisibility(View.INVISIBLE);
        vh.rightWing.setVisibility(View.GONE);
        if(TextUtils.isEmpty(bean.familybadgeUrl)) {
            vh.unionBadge.setVisibility(View.GONE);
        } else {
            // Wings need a badge URL and a matching nonzero family: adapter 12 with bean 12 shows
            // both, and adapter 0 never does.
            if(familyId != 0 && bean.familyId == familyId) {
                vh.leftWing.setVisibility(View.VISIBLE);
                vh.rightWing.setVisibility(View.VISIBLE);
            }
            vh.unionBadge.setVisibility(View.VISIBLE);
            ImageUtils.loadUrl(vh.unionBadge, ApiConstants.resolveUrl(bean.familybadgeUrl));
        }
        vh.nameText.setText(bean.nickName);
        // The badge lookup result is passed on even when empty, and the list's visibility is never
        // changed.
        List<Badge> iconUrlList = new Badge().queryUserBadgeList(MyApplication.getInstance(), bean.ranBadge);
        vh.badgeList.setBadgeList(iconUrlList);

        vh.affinityText.setText(NumberFormatter.formatFloat(Float.valueOf(bean.affintyVal)));

        // When off, the dot is INVISIBLE and keeps its space; when on, live == 1 picks the online
        // drawable and any other value the offline one.
        if (showLiveStatus) {
            vh.liveDot.setVisibility(View.VISIBLE);
            if (bean.live == 1) {
                vh.liveDot.setBackgroundResource(R.drawable.bg_online_dot);
            } else {
                vh.liveDot.setBackgroundResource(R.drawable.bg_offline_dot);
            }
        } else {
            vh.liveDot.setVisibility(View.INVISIBLE);
        }

    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    /**
     * Looks up every row view once per inflated item so binding needs no findViewById.
     */
    private class AffinityViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        FrameLayout normalLayout;
        HeadgearAvatarView avatarView;
        ImageView vipIcon;
        TextView nameText;
        IconListView badgeList;
        TextView affinityText;
        ImageView rankValueIcon;
        TextView rankValueText;

        View liveDot;

        ImageView leftWing, rightWing;

        SimpleDraweeView unionBadge;

        public AffinityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rankValueIcon = (ImageView) itemView.findViewById(R.id.iv_rank_value);
            rankValueText = (TextView) itemView.findViewById(R.id.tv_rank_value);

            normalLayout = (FrameLayout) itemView.findViewById(R.id.fl_normal);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_rank_normal_header);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_rank_normal_vip);
            unionBadge = (SimpleDraweeView) itemView.findViewById(R.id.sv_union_badge);
            nameText = (TextView) itemView.findViewById(R.id.tv_rank_name);
            badgeList = (IconListView) itemView.findViewById(R.id.ilv_badge);
            affinityText = (TextView) itemView.findViewById(R.id.tv_rank_affinity);

            liveDot = itemView.findViewById(R.id.v_live);
            leftWing = (ImageView) itemView.findViewById(R.id.iv_live_rank_wing_left);
            rightWing = (ImageView) itemView.findViewById(R.id.iv_live_rank_wing_right);
        }
    }

    /**
     * Gets the bean and the position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(RankBean bean, int pos);
    }


}
