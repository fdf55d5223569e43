/*
 * Shows a host ranking list in a single row layout, with the top three rows set apart by rank
 * number color and avatar background color. The constructor overrides the default color arrays
 * with colors parsed from the activity config. rankType, set through setRankType, decides whether
 * each row's count icon comes from the gift or the coin image settings. Every row also loads the
 * config's present picture and shows a VIP badge based on its entry's level.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.jsonbean.ActivityCommonConfig;
import com.sysadex.sevennujoom.android.jsonbean.ActivityRankBean;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class TemplateRankAdapter extends RecyclerView.Adapter {
    private static final String tag = TemplateRankAdapter.class.getSimpleName();

    private Context context;
    /**
     * Corner radius passed to ImageUtils.loadAvatar for every avatar.
     */
    int cornerRadius = 6;
    /**
     * The defaults stay if parsing the config throws. Index 0 colors the rank numbers of rows 0 to
     * 2, index 1 later rank numbers, and index 3 names and counts; index 2 isn't read here.
     */
    int[] topColors = {0xffffd500, 0xffffffff, 0xffffffff, 0xffffffff};
    /**
     * Indexed by position for rows 0 to 2, while later rows read index 1, so onBindViewHolder
     * never reads the fourth entry.
     */
    int[] avatarBgColors = {0xffe5de5b, 0xffeea765, 0xff4d8fda, 0x00000000};

    private List<ActivityRankBean.HostRankBean> rankList;
    /**
     * 1 means gift counts. Any other value switches the count icon to the coin image settings.
     */
    int rankType = 1;
    ActivityCommonConfig config;

    public TemplateRankAdapter(Context context, List<ActivityRankBean.HostRankBean> rankList, ActivityCommonConfig config) {
        this.context = context;
        this.rankList = rankList;
        this.config = config;

        // Each array is replaced only once all of its colors parse, so a throw keeps that array's
        // defaults. If only the avatar colors fail, the parsed top colors stay in place.
        try {
            topColors = new int[]{TextHelper.parseColor(config.getTopThreeColor()), TextHelper.parseColor(config.getTopOtherColor()),
                    TextHelper.parseColor(config.getSelectBtnTextColor()), TextHelper.parseColor(config.getRankTextColor())};//顶部颜色集合


            avatarBgColors = new int[]{TextHelper.parseColor(config.getHostAvatarBgOne()),
                    TextHelper.parseColor(config.getHostAvatarBgTwo()),
                    TextHelper.parseColor(config.getHostAvatarBgThree()),
                    0x00000000};//头像背景色颜色集合
        } catch (Exception ex) {
            Logger.error(tag, "---TemplateActRankAdapter---error:" + ex);
        }

    }

    /**
     * Only stores the value, which takes effect on the next bind, so the caller must refresh the
     * list for visible rows to change.
     */
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TemplateRankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_activity_template_rank, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TemplateRankViewHolder templateRankViewHolder = (TemplateRankViewHolder) viewHolder;
        ActivityRankBean.HostRankBean hostRankBean = rankList.get(position);
        // The rank is one-based, so position 0 shows "1".
        templateRankViewHolder.rankNumView.setText(String.valueOf(position + 1));
        // The relative head picture path is joined to the resource base URL.
        String avatarUrl = ApiConstants.resourceBaseUrl + hostRankBean.getHeadPic();
        templateRankViewHolder.nameView.setText(hostRankBean.getNickName());
        templateRankViewHolder.giftNumView.setText(String.valueOf(hostRankBean.getNumber()));

        templateRankViewHolder.nameView.setTextColor(topColors[3]);//名字颜色
        templateRankViewHolder.giftNumView.setTextColor(topColors[3]);//礼物数量颜色
        // Positions 0 to 2 use the first three avatar backgrounds. Every later position uses the
        // second, and only positions 0 to 2 get the top-three number color.
        switch (position) {
            case 0:
                templateRankViewHolder.rankNumView.setTextColor(topColors[0]);
                ImageUtils.loadAvatar(templateRankViewHolder.avatarView, avatarUrl, 0, cornerRadius, avatarBgColors[0]);
                break;
            case 1:
                templateRankViewHolder.rankNumView.setTextColor(topColors[0]);
                ImageUtils.loadAvatar(templateRankViewHolder.avatarView, avatarUrl, 0, cornerRadius, avatarBgColors[1]);
                break;
            case 2:
                templateRankViewHolder.rankNumView.setTextColor(topColors[0]);
                ImageUtils.loadAvatar(templateRankViewHolder.avatarView, avatarUrl, 0, cornerRadius, avatarBgColors[2]);
                break;
            default:
                ImageUtils.loadAvatar(templateRankViewHolder.avatarView, avatarUrl, 0, cornerRadius, avatarBgColors[1]);
                templateRankViewHolder.rankNumView.setTextColor(topColors[1]);
                break;
        }
        if (rankType == 1) {//礼物
            // Gift image types 0, 1 and 2 pick the white, green and black gift icons. Any other
            // value leaves whatever background the holder had before.
            switch (config.getRankGiftImageType()) {
                case 0:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_gift_small_white);
                    break;
                case 1:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_gift_small_green);
                    break;
                case 2:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_gift_small_black);
                    break;
            }
        } else {
            // All three listed circle image types set the same coin icon. Other values leave the
            // previous background.
            switch (config.getRankCircleImageType()) {
                case 0:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_coin);
                    break;
                case 1:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_coin);
                    break;
                case 2:
                    templateRankViewHolder.giftNumLayout.setBackgroundResource(R.drawable.icon_coin);
                    break;
            }
        }
        // Every row gets the same present picture, resolved through ApiConstants.resolveUrl.
        ImageUtils.loadUrl(templateRankViewHolder.giftView, ApiConstants.resolveUrl(config.getPresentPic()));
        // VIP level 1 shows the VIP badge, 2 shows the SVIP badge, and other values hide it.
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
        // A null list counts as empty.
        return rankList == null ? 0 : rankList.size();
    }


    /**
     * Views are looked up once per inflated row, and onBindViewHolder sets all of their content.
     */
    static class TemplateRankViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public TextView rankNumView;
        public TextView giftNumView;
        public SimpleDraweeView giftView;
        public TextView nameView;
        private View vipView;
        private View giftNumLayout;

        public TemplateRankViewHolder(View itemView) {
            super(itemView);
            vipView = itemView.findViewById(R.id.view_vip);
            rankNumView = (TextView) itemView.findViewById(R.id.tv_template_rank_num);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_template_rank_avatar);
            giftView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_template_rank_gift);
            nameView = (TextView) itemView.findViewById(R.id.tv_template_rank_name);
            giftNumView = (TextView) itemView.findViewById(R.id.tv_template_rank_gift_num);
            giftNumLayout = itemView.findViewById(R.id.v_template_rank_gift_num);
        }
    }
}
