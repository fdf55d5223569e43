/*
 * Supplies the sign-in reward cells for an adapter view, showing only as many rewards as the
 * stored sign-in count allows. Each cell is built from one Rewards item plus two values read from
 * sign-in prefs on every getView call: whether today's sign-in is done and the stored sign-in
 * index. That index splits the cells into claimed, today and upcoming states. The icon depends on
 * the reward type, and gift rewards (type 4) look up their picture locally and write it back into
 * the Rewards item.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.AppConfig;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.models.Rewards;
import com.sysadex.sevennujoom.android.util.ConfigPrefs;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class SignInRewardsAdapter extends BaseAdapter {
    private Context context;

    private List<Rewards> rewardList;
    /**
     * Changed only through setSelectedPosition. getView does not read it, so it only triggers
     * refreshes.
     */
    public int selectedPosition = 0; // 选中的位置,默认第一个

    /**
     * Static, so each new adapter replaces the config seen by every instance.
     */
    public static AppConfig appConfig;
    /**
     * Used only as the receiver for queryByGid gift lookups in getView.
     */
    private GiftV3 giftQuery = new GiftV3();
    /**
     * 构造函数
     */
    public SignInRewardsAdapter(Context context, List<Rewards> rewardList) {
        this.context = context;
        this.rewardList = rewardList;
        appConfig = MyApplication.getAppConfig(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        /**
         * 总签到次数
         */
        int totalSignedCount = ConfigPrefs.getSignInfoInt(context, "currentDate");
        // Result is the smaller of the stored count and the list size. With 7 rewards, a count of
        // 9 gives 7 rows and a count of 3 shows only the first 3 rewards.
        if (rewardList == null) {
            return 0;
        } else if (totalSignedCount > rewardList.size()) {
            return rewardList.size();
        } else {
            return totalSignedCount;
        }
    }

    // 选中位置变化时刷新
    public void setSelectedPosition(int position) {
        // Skips the refresh when the position is unchanged.
        if (position != selectedPosition) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return rewardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder holder;
        Rewards rewards = rewardList.get(position);
        // Read for every cell rather than cached, so a notifyDataSetChanged after signing in picks
        // up new pref values.
        boolean currentSign = ConfigPrefs.getSignInfoBoolean(context, "currentSign");
        int signIndex = ConfigPrefs.getSignInfoInt(context, "signIndex");
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_in_rewards, null);
            holder = new RewardViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img_rewards);
            holder.localImage = (ImageView) convertView.findViewById(R.id.img_rewards_local);
            holder.numberText = (TextView) convertView.findViewById(R.id.tv_sign_rewards_num);
            holder.mysteryGiftBg = (ImageView) convertView.findViewById(R.id.img_mystery_gift_bg);
            holder.todayStatus = convertView.findViewById(R.id.rl_sign_rewards_today_status);
            holder.huxiImage = (ImageView) convertView.findViewById(R.id.iv_huxi_img);
            holder.mysteryGift = (ImageView) convertView.findViewById(R.id.img_mystery_gift);
            holder.selectMask = (ImageView) convertView.findViewById(R.id.sign_rewards_select_mask);
            holder.pressedStatus = (ImageView) convertView.findViewById(R.id.sign_rewards_pressed_status);
            // Captures the inflated size and background once, so recycled views can be reset after
            // a type 2 or 12 cell shrank them to 30dp.
            holder.localWidth = holder.localImage.getLayoutParams().width;
            holder.localHeight = holder.localImage.getLayoutParams().height;
            holder.localBackground = holder.localImage.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }
        // A reward with signIndex -1 is hidden but still counts toward getCount.
        convertView.setVisibility(rewards.getSignIndex() == -1 ? View.GONE : View.VISIBLE);
            int rewardsType = rewards.getType();
            // Resets the size and background first. Otherwise a recycled view from a gold or
            // diamond cell would keep its 30dp size and icon.
            ViewGroup.LayoutParams param = holder.localImage.getLayoutParams();
            param.width = holder.localWidth;
            param.height = holder.localHeight;
            holder.localImage.setBackgroundDrawable(holder.localBackground);
            switch (rewardsType) {
                case 1:
                    holder.localImage.setBackgroundResource(R.drawable.sign_in_rewards_exp);
                    break;
                case 2:
                    param.height = ScreenUtils.dpToPxWithContext(context, 30.0F);
                    param.width = ScreenUtils.dpToPxWithContext(context, 30.0F);
                    holder.localImage.setBackgroundResource(R.drawable.icon_balance_gold_sun);
                    break;
                case 12:
                    param.height = ScreenUtils.dpToPxWithContext(context, 30.0F);
                    param.width = ScreenUtils.dpToPxWithContext(context, 30.0F);
                    holder.localImage.setBackgroundResource(R.drawable.icon_diamond_big);
                    break;
                case 4:
                    // The reward's special value is used as the gift id. When a gift is found, its
                    // picture overwrites the item's image in the shared list. When none is found,
                    // the existing image stays.
                    GiftV3 gift = giftQuery.queryByGid(context, rewards.getSpecial());
                    if (gift != null) {
                        rewards.setImage(gift.getPic());
                    }
                    break;
                default:
                    break;

            }
            holder.localImage.setLayoutParams(param);
            // Runs for every type, even when the remote image view ends up hidden.
            ImageUtils.loadUrlOrGif(holder.image, ApiConstants.resolveUrl(rewards.getImage()), false);

        // A signType of 1 shows the mystery-gift art and hides both icons and the number.
        if (rewards.getSignType() == 1) {
            holder.image.setVisibility(View.GONE);
            holder.localImage.setVisibility(View.GONE);
            holder.mysteryGift.setVisibility(View.VISIBLE);
            holder.mysteryGiftBg.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.GONE);
        } else {
            holder.mysteryGift.setVisibility(View.GONE);
            holder.mysteryGiftBg.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.VISIBLE);
            // A null image falls back to the local drawable chosen in the switch above.
            if (rewards.getImage() == null) {
                holder.image.setVisibility(View.GONE);
                holder.localImage.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.localImage.setVisibility(View.GONE);
            }

            holder.numberText.setText("" + rewards.getNumber());
        }

        // Reward signIndex is 1-based. With a stored index of 3, rewards 1 to 3 count as claimed
        // (0 to 2 < 3), reward 4 is today (3 == 3) and rewards 5 and up are upcoming. Claimed
        // cells also hide the mystery-gift art and reset the number text.
        if ((rewards.getSignIndex() - 1 < signIndex)) {
            holder.mysteryGift.setVisibility(View.GONE);
            holder.selectMask.setVisibility(View.VISIBLE);
            holder.pressedStatus.setVisibility(View.VISIBLE);
            holder.numberText.setText("" + rewards.getNumber());
            holder.todayStatus.setVisibility(View.GONE);
        } else if ((rewards.getSignIndex() - 1) == signIndex) {
            // When already signed, today's cell shows neither the claimed mask nor the today
            // marker.
            if (currentSign) {// 判断是否已经签到过了;
                holder.selectMask.setVisibility(View.GONE);
                holder.pressedStatus.setVisibility(View.GONE);
                holder.todayStatus.setVisibility(View.GONE);
            } else {
                holder.selectMask.setVisibility(View.GONE);
                holder.pressedStatus.setVisibility(View.GONE);
                holder.todayStatus.setVisibility(View.VISIBLE);
                // The animation is loaded and started again on every bind of an unsigned today
                // cell.
                Animation huxiAnimation = AnimationUtils.loadAnimation(context, R.anim.sign_in_reward_animation);
                holder.huxiImage.startAnimation(huxiAnimation);
            }

        } else {
            holder.selectMask.setVisibility(View.GONE);
            holder.pressedStatus.setVisibility(View.GONE);
            holder.todayStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the cell's views along with the local image's original size and background, which
     * getView restores before applying per-type styling.
     */
    class RewardViewHolder {
        SimpleDraweeView image;
        TextView numberText;
        ImageView mysteryGiftBg;
        ImageView mysteryGift;
        View todayStatus;
        ImageView huxiImage;
        ImageView selectMask;
        ImageView pressedStatus;
        ImageView localImage;
        int localWidth;
        int localHeight;
        Drawable localBackground;
    }

}
