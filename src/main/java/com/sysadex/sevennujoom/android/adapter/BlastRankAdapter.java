/*
 * Shows a host ranking list in which the first three rows use a larger layout with a medal icon
 * and a two-color gradient background, and later rows show a plain rank number. The constructor
 * replaces the built-in color defaults with colors parsed from the activity config.
 * onBindViewHolder then reads those arrays by fixed index. Each row takes its avatar, nickname,
 * count and VIP level from its rank entry, and every row shows the same unit icon from the config.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.jsonbean.ActivityRankBean;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class BlastRankAdapter extends RecyclerView.Adapter {
    private static final String tag = BlastRankAdapter.class.getSimpleName();
    /**
     * getItemViewType gives rows 0 to 2 VIEW_TYPE_BIG and every other row VIEW_TYPE_SMALL.
     */
    private static final int VIEW_TYPE_BIG = 1;
    private static final int VIEW_TYPE_SMALL = VIEW_TYPE_BIG + 1;
    private Context context;

    /**
     * The defaults stay if parsing the config throws. This adapter reads only index 1, for later
     * rank numbers, and index 3, for names and counts.
     */
    int[] textColors = {0xffffd500, 0xffffffff, 0xffffffff, 0xffffffff};
    /**
     * Stored as left/right pairs, one pair per top-three row. Row n uses entries 2n and 2n+1, so
     * row 1 reads indices 2 and 3.
     */
    private int[] gradientColors = {0xffe5de5b, 0xffe5de5b, 0xffeea765, 0xffeea765, 0xff4d8fda, 0xff4d8fda};
    /**
     * Indexed by position, so it needs one entry for each big row, three in all.
     */
    int[] numberIcons = {R.drawable.icon_template_num1, R.drawable.icon_template_num2, R.drawable.icon_template_num3};

    private List<ActivityRankBean.HostRankBean> rankList;
    ActivityCommonConfig config;

    public BlastRankAdapter(Context context, List<ActivityRankBean.HostRankBean> rankList, ActivityCommonConfig config) {
        this.context = context;
        this.rankList = rankList;
        this.config = config;
        // Each array is assigned only after all of its colors parse, so a throw leaves that array
        // at its default. If only the gradient colors fail, the text colors already parsed stay in
        // place.
        try {
            textColors = new int[]{TextHelper.parseColor(config.getTopThreeColor()), TextHelper.parseColor(config.getTopOtherColor()),
                    TextHelper.parseColor(config.getSelectBtnTextColor()), TextHelper.parseColor(config.getRankTextColor())};//字体颜色集合


            gradientColors = new int[]{TextHelper.parseColor(config.getHostItemBgOneL()),
                    TextHelper.parseColor(config.getHostItemBgOneR()),
                    TextHelper.parseColor(config.getHostItemBgTwoL()),
                    TextHelper.parseColor(config.getHostItemBgTwoR()),
                    TextHelper.parseColor(config.getHostItemBgThreeL()),
                    TextHelper.parseColor(config.getHostItemBgThreeR())
            };//渐变背景色颜色集合
        } catch (Exception ex) {
            Logger.error(tag, "---TemplateActRankAdapter---error:" + ex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 2 gives VIEW_TYPE_BIG and position 3 gives VIEW_TYPE_SMALL.
        return position < 3 ? VIEW_TYPE_BIG : VIEW_TYPE_SMALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both layouts feed the same holder class, so each layout must contain every view id the
        // holder looks up.
        return viewType == VIEW_TYPE_BIG ? new BlastRankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blast_activity_rank_big, null)) : new BlastRankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_blast_activity_rank_small, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BlastRankViewHolder templateRankViewHolder = (BlastRankViewHolder) viewHolder;
        ActivityRankBean.HostRankBean hostRankBean = rankList.get(position);
        // The rank shown is one-based, so position 0 displays "1".
        templateRankViewHolder.rankNumView.setText(String.valueOf(position + 1));
        String avatarUrl = ApiConstants.resourceBaseUrl + hostRankBean.getHeadPic();
        ImageUtils.loadDefaultAvatar(templateRankViewHolder.avatarView, avatarUrl);
        String unitUrl = ApiConstants.resourceBaseUrl + config.getUnitImg();
        ImageUtils.loadUrl(templateRankViewHolder.giftNumIconView, unitUrl);
        templateRankViewHolder.nameView.setText(hostRankBean.getNickName());
        templateRankViewHolder.giftNumView.setText(String.valueOf(hostRankBean.getNumber()));
        templateRankViewHolder.nameView.setTextColor(textColors[3]);//名字颜色
        templateRankViewHolder.giftNumView.setTextColor(textColors[3]);//礼物数量颜色
        // Visibility and background are reset before the switch because holders are reused.
        // Without the reset, a recycled top-three view would keep its icon and gradient in a later
        // row.
        templateRankViewHolder.rankNumView.setVisibility(View.VISIBLE);
        templateRankViewHolder.rankNumIconView.setVisibility(View.GONE);
        templateRankViewHolder.rootView.setBackgroundColor(0x00000000);
        switch (position) {
            case 0:
            case 1:
            case 2:
                templateRankViewHolder.rankNumView.setVisibility(View.GONE);
                templateRankViewHolder.rankNumIconView.setVisibility(View.VISIBLE);
                templateRankViewHolder.rankNumIconView.setBackgroundResource(numberIcons[position]);
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                // In right-to-left layouts the gradient is flipped, so the first color of each
                // pair stays at the leading edge.
                if (MyApplication.isRtlLayout) {
                    orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                }
                GradientDrawable gd = new GradientDrawable(orientation, new int[]{gradientColors[position * 2], gradientColors[position * 2 + 1]});
                templateRankViewHolder.rootView.setBackground(gd);
                break;
            default:
                // From the fourth row on, the rank number is colored with textColors[1]. The top
                // three rows hide that text and show an icon instead.
                templateRankViewHolder.rankNumView.setTextColor(textColors[1]);
                break;
        }
        // VIP level 1 shows the VIP badge, 2 shows the SVIP badge, and any other value hides it.
        switch (hostRankBean.getVip()) {
            case 1:
                templateRankViewHolder.vipView.setVisibility(View.VISIBLE);
                templateRankViewHolder.vipView.setBackgroundResource(R.drawable.icon_live_vip);
                break;
            case 2:
                templateRankViewHolder.vipView.setVisibility(View.VISIBLE);
                templateRankViewHolder.vipView.setBackgroundResource(R.drawable.icon_live_svip);
                break;
            default:
                templateRankViewHolder.vipView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return rankList == null ? 0 : rankList.size();
    }


    static class BlastRankViewHolder extends RecyclerView.ViewHolder {
        public TextView rankNumView;
        public View rankNumIconView;
        public SimpleDraweeView avatarView;
        public TextView giftNumView;
        public TextView nameView;
        private View rootView;
        private View vipView;
        private SimpleDraweeView giftNumIconView;

        public BlastRankViewHolder(View itemView) {
            super(itemView);
            // Kept as the row's root so onBindViewHolder can set its background color or gradient.
            rootView = itemView;
            vipView = itemView.findViewById(R.id.view_vip);
            rankNumView = (TextView) itemView.findViewById(R.id.tv_template_rank_num);
            rankNumIconView = itemView.findViewById(R.id.iv_template_rank_num);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_template_rank_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_template_rank_name);
            giftNumView = (TextView) itemView.findViewById(R.id.tv_template_rank_gift_num);
            giftNumIconView = (SimpleDraweeView) itemView.findViewById(R.id.v_template_rank_gift_num);
        }
    }
}
