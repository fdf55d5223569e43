/*
 * Fills a RecyclerView with donation ranking rows. setItems replaces the list and triggers a full
 * refresh. onCreateViewHolder inflates one row layout, and the holder looks up its child views
 * once; onBindViewHolder then passes each entry and its zero-based position to bind, which sets
 * the rank marker, name, avatar, VIP mark, amount, badges, level and job icons. A tap on the
 * avatar goes through DonateRankClickListener to openProfile, which opens that user's center page.
 * One static Badge object, shared by every adapter instance, performs the badge lookups.
 */
package com.sysadex.sevennujoom.union.union.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Badge;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.union.union.uibean.DonateRankBean;

import java.util.List;

/**
 * 公会捐赠排行榜适配器
 */
public class DonateRankAdapter extends RecyclerView.Adapter {

    /**
     * The list is null until setItems is called, and getItemCount reports 0 in that case, so
     * binding never reads a null list.
     */
    private List<DonateRankBean.DrBean> items;
    private static Badge badge = new Badge();

    public void setItems(List<DonateRankBean.DrBean> items) {
        this.items = items;
        // Every row is rebound, since no per-item change information is computed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with the application context rather than the parent's context.
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.item_union_donation_rank, parent, false);

        return new DonateRankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((DonateRankViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {

        return items == null? 0:items.size();
    }


    public static class DonateRankViewHolder extends RecyclerView.ViewHolder{

        ImageView rankIcon;
        TextView rankText;
        HeadgearAvatarView avatarView;
        TextView nameText;
        IconListView badgeView;
        TextView moneyText;
        ImageView levelIcon;
        ImageView jobIcon;

        /**
         * Views are looked up once per holder here, so bind only has to set values.
         */
        public DonateRankViewHolder(View itemView) {
            super(itemView);

            rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank_value);
            rankText = (TextView) itemView.findViewById(R.id.tv_rank_value);
            avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            badgeView = (IconListView) itemView.findViewById(R.id.iv_badge);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_lv);
            jobIcon = (ImageView) itemView.findViewById(R.id.iv_job);

        }

        public void bind(DonateRankBean.DrBean item, int position) {
            // Positions 0 to 2 show a medal image and hide the number, with INVISIBLE keeping its
            // space. Later rows show position plus one, so position 3 reads 4.
            switch (position) {
                case 0:
                    rankIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.INVISIBLE);
                    rankIcon.setBackgroundResource(R.drawable.icon_template_num1);
                    break;
                case 1:
                    rankIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.INVISIBLE);
                    rankIcon.setBackgroundResource(R.drawable.icon_template_num2);
                    break;
                case 2:
                    rankIcon.setVisibility(View.VISIBLE);
                    rankText.setVisibility(View.INVISIBLE);
                    rankIcon.setBackgroundResource(R.drawable.icon_template_num3);
                    break;
                default:
                    rankIcon.setVisibility(View.INVISIBLE);
                    rankText.setVisibility(View.VISIBLE);
                    rankText.setText(String.valueOf(position + 1));
            }

            nameText.setText(item.userName);
            avatarView.still(item.avatar, item.headgearId);
            avatarView.setVip(item.vipType, 16);
            // A new listener is made on each bind with the current item, so a recycled row opens
            // the profile of the entry it now shows.
            avatarView.setOnClickListener(new DonateRankClickListener(item));
            moneyText.setText(NumberFormatter.format(item.donateMoney));

            // The badge view shows only when the entry has badges and the lookup returns at least
            // one; otherwise it is removed with GONE.
            if(item.badgeList != null && item.badgeList.size() > 0 ) {
                // moneyText's context serves only as the Context the lookup needs.
                List<Badge> badgeIndexes = badge.queryUserBadgeList(moneyText.getContext(), item.badgeList);

                if (badgeIndexes == null || badgeIndexes.size() == 0) {
                    badgeView.setVisibility(View.GONE);
                } else {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBadgeList(badgeIndexes);
                }
            }else {
                badgeView.setVisibility(View.GONE);
            }

            // Levels 1 through 10 each map to one icon, and any other value leaves levelIcon's
            // current image untouched.
            switch (item.unionUserLevel) {
                case 10:
                    levelIcon.setImageResource(R.drawable.icon_union_lv10);
                    break;
                case 9:
                    levelIcon.setImageResource(R.drawable.icon_union_lv9);
                    break;
                case 8:
                    levelIcon.setImageResource(R.drawable.icon_union_lv8);
                    break;
                case 7:
                    levelIcon.setImageResource(R.drawable.icon_union_lv7);
                    break;
                case 6:
                    levelIcon.setImageResource(R.drawable.icon_union_lv6);
                    break;
                case 5:
                    levelIcon.setImageResource(R.drawable.icon_union_lv5);
                    break;
                case 4:
                    levelIcon.setImageResource(R.drawable.icon_union_lv4);
                    break;
                case 3:
                    levelIcon.setImageResource(R.drawable.icon_union_lv3);
                    break;
                case 2:
                    levelIcon.setImageResource(R.drawable.icon_union_lv2);
                    break;
                case 1:
                    levelIcon.setImageResource(R.drawable.icon_union_lv1);
                    break;
            }

            // Only job codes 10, 8, 4 and 0 have icons, and other codes leave jobIcon as it was.
            switch (item.unionJob) {
                case 10:
                    jobIcon.setImageResource(R.drawable.icon_union_president);
                    break;
                case 8:
                    jobIcon.setImageResource(R.drawable.icon_union_vice_president);
                    break;
                case 4:
                    jobIcon.setImageResource(R.drawable.icon_union_old_head);
                    break;
                case 0:
                    jobIcon.setImageResource(R.drawable.icon_union_member);
                    break;
            }

        }

        /**
         * Opens the user center for the entry's userId, using MyApplication.currentActivity rather
         * than the clicked view's context.
         */
        static final void openProfile(DonateRankBean.DrBean item, View v) {
            IntentLauncher.openUserCenter(MyApplication.currentActivity, String.valueOf(item.userId));
        }
    }
}
