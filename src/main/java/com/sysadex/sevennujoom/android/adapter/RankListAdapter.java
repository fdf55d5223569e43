/*
 * Drives a ListView of RankBean rows with the view-holder pattern: getView inflates item_rank only
 * for a new view, keeps the looked-up children in the tag, and rebinds every field on each call.
 * bean.isUnionData splits rows into unions and users, which changes the avatar fallback, the
 * family badge and the click target. setData supplies the list together with a title, an icon and
 * a text color shared by all rows, plus the Badge used for icon lookups. getView dereferences that
 * badge and resolves that color, so setData with a non-null badge and a real color resource must
 * come before the first draw. Clicks pass through RankItemClickListener into handleItemClick,
 * which opens union detail, a live room or user info.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.RankBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.fragments.TabRankFragment;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/** Adapter for the ranking list. */
public class RankListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stays null until setData is called; every getView call queries it.
     */
    private Badge badge;

    private TabRankFragment fragment;
    private LayoutInflater inflater;
    private List<RankBean> rankList;

    /**
     * These three settings are shared by every row: an empty title or a 0 icon hides that view.
     */
    private String titleText = "";
    private int iconRes = 0;
    private int textColorRes = 0;

    private class RankViewHolder {
        ImageView rankNumberIcon;
        TextView rankValueText;
        TextView unionLevelText;
        SimpleDraweeView unionIcon;

        View normalLayout;
        HeadgearAvatarView avatarView;
        ImageView vipIcon;
        TextView nameText;
        IconListView badgeList;

        TextView rankValueTitle;
        ImageView rankValueIcon;
        TextView scoreText;
        ImageView liveIcon;

        RelativeLayout unionPhotoLayout;
        SimpleDraweeView unionPhoto0, unionPhoto1, unionPhoto2;
    }

    /**
     * Starts with an empty list, so getCount returns 0 before setData.
     */
    public RankListAdapter(Context context, TabRankFragment fragment) {
        this.rankList = new ArrayList<>();
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return rankList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;

        // Recycled views reuse the cached holder, so every binding step below must set both the
        // shown and the hidden state.
        if (convertView == null) {
            holder = new RankViewHolder();
            convertView = inflater.inflate(R.layout.item_rank, parent, false);
            holder.rankNumberIcon = (ImageView) convertView.findViewById(R.id.iv_rank_value);
            holder.rankValueText = (TextView) convertView.findViewById(R.id.tv_rank_value);
            holder.unionLevelText = (TextView) convertView.findViewById(R.id.tv_union_level);

            holder.normalLayout = convertView.findViewById(R.id.fl_normal);
            holder.avatarView = (HeadgearAvatarView) convertView.findViewById(R.id.iv_rank_normal_header);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_rank_normal_vip);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_rank_name);
            holder.badgeList = (IconListView) convertView.findViewById(R.id.icon_rank);

            holder.rankValueTitle = (TextView) convertView.findViewById(R.id.tv_rank_value_title);
            holder.rankValueIcon = (ImageView) convertView.findViewById(R.id.ic_rank_value_icon);
            holder.scoreText = (TextView) convertView.findViewById(R.id.tv_rank_score_value);
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.iv_rank_live);
            holder.unionPhotoLayout = (RelativeLayout) convertView.findViewById(R.id.union_rank_photo_list);
            holder.unionIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_union_icon);
            holder.unionPhoto0 = (SimpleDraweeView) convertView.findViewById(R.id.iv_union_photo0);
            holder.unionPhoto1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_union_photo1);
            holder.unionPhoto2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_union_photo2);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }

        // Rank value title
        if (!TextUtils.isEmpty(titleText)) {
            holder.rankValueTitle.setText(titleText);
            holder.rankValueTitle.setVisibility(View.VISIBLE);
        } else {
            holder.rankValueTitle.setVisibility(View.GONE);
        }

        // Rank value icon
        if (iconRes != 0) {
            holder.rankValueIcon.setBackgroundResource(iconRes);
            holder.rankValueIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rankValueIcon.setVisibility(View.GONE);
        }

        RankBean bean = rankList.get(position);
        // The shown rank is always position + 2: position 0 gets the number-2 icon, position 1 the
        // number-3 icon, and later rows get text, so position 5 shows "7".
        if (position > 1) {
            holder.rankNumberIcon.setVisibility(View.GONE);
            holder.rankValueText.setVisibility(View.VISIBLE);
            holder.rankValueText.setText(String.valueOf(position + 2));
        } else {
            holder.rankNumberIcon.setVisibility(View.VISIBLE);
            holder.rankValueText.setVisibility(View.GONE);
            if (position == 0) {
                holder.rankNumberIcon.setImageResource(R.drawable.icon_template_num2);
            } else {
                holder.rankNumberIcon.setImageResource(R.drawable.icon_template_num3);
            }
        }

        // Union rows use the plain avatar load with the union badge fallback, and user rows use
        // the headgear load with the default head.
        if (bean.isUnionData) {
            holder.avatarView.stillNormalAd(bean.headPic, bean.headgearId, R.drawable.icon_union_badge_default);
        } else {
            holder.avatarView.stillAd(bean.headPic, bean.headgearId, R.drawable.default_head);
        }

        VipBadgeHelper.bindVipIcon(bean.vip, holder.vipIcon);
        holder.nameText.setText(bean.nickName);

        // An empty lookup result hides the badge list instead of drawing an empty one.
        List<Badge> intList = badge.queryUserBadgeList(context, bean.ranBadge);
        if (intList.size() > 0) {
            holder.badgeList.setVisibility(View.VISIBLE);
            holder.badgeList.setBadgeList(intList);
        } else {
            holder.badgeList.setVisibility(View.GONE);
        }

        holder.scoreText.setText(NumberFormatter.formatFloat(Float.valueOf(bean.affintyVal)));
        // Resources.getColor throws for an id that is not a resource, such as the default 0.
        holder.scoreText.setTextColor(context.getResources().getColor(textColorRes));

        if (bean.live == 1) {
            holder.liveIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveIcon.setVisibility(View.GONE);
        }

        // A fresh listener per bind ties the click to this row's bean, not to the bean a recycled
        // view showed before.
        convertView.setOnClickListener(new RankItemClickListener(this, bean));

        // Union rows never show a family badge; user rows show it only for a non-empty URL, loaded
        // as a round avatar through loadDefaultAvatar.
        if (bean.isUnionData) {
            holder.unionIcon.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(bean.familybadgeUrl)) {
            holder.unionIcon.setVisibility(View.VISIBLE);
            ImageUtils.loadDefaultAvatar(holder.unionIcon, ApiConstants.resolveUrl(bean.familybadgeUrl));
        } else {
            holder.unionIcon.setVisibility(View.GONE);
        }

        // A level of 0 or more shows the tag, yellow from 10 up and blue below, so 9 is blue and
        // 10 is yellow; a null unionData or a negative level hides it.
        if (bean.unionData != null && bean.unionData.getLevel() >= 0) {
            holder.unionLevelText.setVisibility(View.VISIBLE);
            if (bean.unionData.getLevel() >= 10) {
                holder.unionLevelText.setBackgroundResource(R.drawable.bg_union_level_yellow);
            } else {
                holder.unionLevelText.setBackgroundResource(R.drawable.bg_union_level_blue);
            }
            holder.unionLevelText.setText(String.format(MyApplication.getResourceString(R.string.lv_space), Integer.valueOf(bean.unionData.getLevel())));
        } else {
            holder.unionLevelText.setVisibility(View.GONE);
        }

        // At most the first three member photos are drawn and any more are ignored; with a single
        // entry only the first slot loads, and slots two and three are hidden.
        if (bean.unionPhotoList == null || bean.unionPhotoList.size() <= 0) {
            holder.unionPhotoLayout.setVisibility(View.GONE);
        } else {
            holder.unionPhotoLayout.setVisibility(View.VISIBLE);
            ImageUtils.loadDefaultAvatar(holder.unionPhoto0, ApiConstants.resolveUrl(bean.unionPhotoList.get(0).hostHeadPic));
            if (bean.unionPhotoList.size() > 1) {
                holder.unionPhoto1.setVisibility(View.VISIBLE);
                ImageUtils.loadDefaultAvatar(holder.unionPhoto1, ApiConstants.resolveUrl(bean.unionPhotoList.get(1).hostHeadPic));
                if (bean.unionPhotoList.size() > 2) {
                    holder.unionPhoto2.setVisibility(View.VISIBLE);
                    ImageUtils.loadDefaultAvatar(holder.unionPhoto2, ApiConstants.resolveUrl(bean.unionPhotoList.get(2).hostHeadPic));
                } else {
                    holder.unionPhoto2.setVisibility(View.GONE);
                }
            } else {
                holder.unionPhoto1.setVisibility(View.GONE);
                holder.unionPhoto2.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Handle a click on an item view.
     * Called via the click listener on the item view.
     */
    final void handleItemClick(RankBean bean, View src) {
        // Union rows read familyId from unionData, so union beans need it set; for other rows live
        // == 1 opens the live room and any other value opens user info.
        if (bean.isUnionData) {
            IntentLauncher.openUnionDetail(context, bean.unionData.getFamilyId());
        } else if (bean.live == 1) {
            fragment.openLiveRoom(bean);
        } else {
            fragment.openUserInfo(bean);
        }
    }

    /** Populate list data along with display properties; ignored when the list is null. */
    public void setData(List<RankBean> rankList, String titleText, int iconRes, int textColorRes, Badge badge) {
        // A null list leaves the list and all display settings unchanged; nothing here notifies
        // the ListView, so the caller must trigger the redraw.
        if (rankList != null) {
            this.rankList = rankList;
            this.titleText = titleText;
            this.iconRes = iconRes;
            this.textColorRes = textColorRes;
            this.badge = badge;
        }
    }
}
