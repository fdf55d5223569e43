/*
 * Lists card backgrounds in a RecyclerView, previewing each one around the current user's avatar,
 * ID, name, VIP level, gender and guild badge. bindData puts every item in one of three states:
 * the default card (cid 0) with a replace button, an owned card with its expiry date, or an
 * unowned card with its price. Clicks go through small listener classes that call back into the
 * view holder, which opens the replace screen or PaymentActivity. Items arrive through setItems,
 * while the user is read once when the adapter is created.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BaseActivity;
import com.sysadex.sevennujoom.android.activities.PaymentActivity;
import com.sysadex.sevennujoom.android.bean.PaymentBean;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.DataCardListPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.base.BaseViewHolder;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.activities.CardBgListActivity;
import com.sysadex.sevennujoom.shop.bean.CardBgShopListBean;

import java.sql.Date;
import java.util.List;

public class CardBgShopAdapter extends RecyclerView.Adapter {

    /**
     * Only TYPE_ITEM rows are bound with data. TYPE_TITLE rows use a plain BaseViewHolder and show
     * their layout as inflated.
     */
    private static final int TYPE_ITEM = 101;
    private static final int TYPE_TITLE = 102;
    private BaseActivity activity;
    private List<CardBgShopListBean.BasicInfoBean> items;

    /**
     * Moves the title row between positions 1 and 0 in getItemViewType, and decides whether
     * position 0 is treated as the current card in bindData.
     */
    private boolean showTitle = true;
    /**
     * Read once when the adapter is constructed, so a user who logs in or changes later is not
     * seen by this adapter.
     */
    private User user = MyApplication.getCurrentUser();

    public CardBgShopAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setItems(List<CardBgShopListBean.BasicInfoBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for any view type other than the two constants, and getItemViewType only ever
     * returns those two.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                holder = new CardBgViewHolder(R.layout.item_card_bg_list_shop, parent);
                break;
            case TYPE_TITLE:
                holder = new BaseViewHolder(R.layout.item_card_bg_list_title, parent);
                break;
        }
        return holder;
    }

    /**
     * Only CardBgViewHolder rows are bound, each with the list item at the same position.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CardBgViewHolder) {
            final CardBgViewHolder bgViewHolder = (CardBgViewHolder) holder;
            bgViewHolder.bindData(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the list size, and a null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With showTitle the title sits at position 1, otherwise at position 0. For example,
        // showTitle true gives item, title, item, item for positions 0 to 3.
        int type = TYPE_ITEM;
        if (!showTitle && position == 0) {
            type = TYPE_TITLE;
        } else if (showTitle && position == 1) {
            type = TYPE_TITLE;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    /**
     * The child views are looked up once per holder. The field initializers run after the super
     * constructor has inflated itemView.
     */
    public class CardBgViewHolder extends BaseViewHolder<CardBgShopListBean.BasicInfoBean> {
        Button replaceBtn = (Button) itemView.findViewById(R.id.bt_replace);
        RelativeLayout buyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_buy);
        RelativeLayout noBuyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no_buy);
        ImageView cardBgView = (ImageView) itemView.findViewById(R.id.iv_card_bg);
        HeadgearAvatarView avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_avatar);

        SimpleDraweeView guildIconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_guild_icon);
        ImageView genderIcon = (ImageView) itemView.findViewById(R.id.iv_user_gender);
        TextView userIdView = (TextView) itemView.findViewById(R.id.tv_user_id);
        TextView userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
        FrameLayout avatarContainer = (FrameLayout) itemView.findViewById(R.id.fl_card_bg_avatar);

        TextView buyTitleView = (TextView) itemView.findViewById(R.id.tv_buy_title);
        TextView dateTitleView = (TextView) itemView.findViewById(R.id.tv_date_title);
        TextView dateView = (TextView) itemView.findViewById(R.id.tv_date);
        ImageView wearIcon = (ImageView) itemView.findViewById(R.id.iv_is_waer);
        TextView noBuyTitleView = (TextView) itemView.findViewById(R.id.tv__no_buy_title);
        TextView newPriceView = (TextView) itemView.findViewById(R.id.tv_new_price);
        TextView oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
        ImageView exclusiveTypeIcon = (ImageView) itemView.findViewById(R.id.iv_exclusive_type);
        ImageView oldPriceFlag = (ImageView) itemView.findViewById(R.id.iv_old_price_flag);

        CardBgViewHolder(int layout, ViewGroup root) {
            super(layout, root);
        }

        @Override
        public void bindData(final CardBgShopListBean.BasicInfoBean data, final int position) {
            // With no logged-in user, the adapter opens login and finishes the activity instead of
            // binding the row.
            if (user == null) {
                IntentLauncher.openLogin(activity);
                activity.finish();
                return;
            }
            avatarView.setNeedCardBg(true);
            userIdView.setText(String.format(userIdView.getContext().getResources().getString(R.string.host_id), user.getUserId()));
            userNameView.setText(user.getNickName());
            // A null headGear is passed as 0. The user ID string goes through Integer.valueOf,
            // which throws NumberFormatException if it is not numeric.
            avatarView.stillLive(user.getHeadPicUrl(), user.headGear == null ? 0 : user.headGear.getUseId(), Integer.valueOf(user.getUserId()));
            avatarView.setVip(user.getVipValue(), 16);
            VipBadgeHelper.setGenderIcon(genderIcon, user.getSex());
            if (user.familyInfo != null) {
                guildIconView.setVisibility(View.VISIBLE);
                ImageUtils.loadUrl(guildIconView, ApiConstants.resolveUrl(user.familyInfo.getBadgeUrl()));
            } else {
                guildIconView.setVisibility(View.GONE);
            }
            // cid 0 is the default card: a fixed background, no date and no wear mark, no item
            // click, and a visible replace button.
            if (data.cid == 0) {
                buyLayout.setVisibility(View.VISIBLE);
                noBuyLayout.setVisibility(View.GONE);
                wearIcon.setVisibility(View.GONE);
                dateTitleView.setVisibility(View.INVISIBLE);
                dateView.setVisibility(View.INVISIBLE);
                cardBgView.setImageResource(R.drawable.bg_card_bg_default);
                avatarView.setCardBg(data.picHead);
                // Resource 0 clears the icon, because recycled holders would otherwise keep the
                // previous row's image.
                exclusiveTypeIcon.setImageResource(0);
                // The item click is removed for the same reason, so a reused row does not keep a
                // previous item's listener.
                itemView.setOnClickListener(null);
                replaceBtn.setVisibility(View.VISIBLE);
                replaceBtn.setOnClickListener(new ReplaceClickListener(this));
            } else {
                avatarView.setCardBg(data.picHead);
                ImageLoader.load(activity, data.pic, cardBgView, R.drawable.bg_card_bg_default);
                // etype 1 shows the VIP icon and 2 the SVIP icon. Any other value clears the icon.
                switch (data.etype) {
                    case 1:
                        exclusiveTypeIcon.setImageResource(R.drawable.ic_rank_vip);
                        break;
                    case 2:
                        exclusiveTypeIcon.setImageResource(R.drawable.ic_rank_svip);
                        break;
                    default:
                        exclusiveTypeIcon.setImageResource(0);
                        break;
                }
                if (data.buy) {
                    buyLayout.setVisibility(View.VISIBLE);
                    noBuyLayout.setVisibility(View.GONE);
                    wearIcon.setVisibility(data.isWear == 1 ? View.VISIBLE : View.GONE);
                    buyTitleView.setText(data.name);
                    // Hours left are the millisecond gap divided by 3,600,000 in integer division.
                    // Values of 24 or fewer, negative ones included, turn the date red. For
                    // example, 30 hours stays the normal color, and 24.9 hours truncates to 24 and
                    // is red.
                    if ((data.expireTime - System.currentTimeMillis()) / (3600 * 1000) <= 24) {
                        dateTitleView.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                        dateView.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                    } else {
                        dateTitleView.setTextColor(activity.getResources().getColor(R.color.end_broadcast_continue));
                        dateView.setTextColor(activity.getResources().getColor(R.color.end_broadcast_continue));
                    }
                    dateTitleView.setVisibility(View.VISIBLE);
                    dateView.setVisibility(View.VISIBLE);
                    dateView.setText(DateUtils.formatDate(new Date(data.expireTime)));
                    if (showTitle && position == 0) {
                        //当前
                        itemView.setEnabled(false);
                        // With showTitle, position 0 is the current card: the row is disabled and
                        // its button opens the replace screen.
                        replaceBtn.setVisibility(View.VISIBLE);
                        replaceBtn.setOnClickListener(new NewCardClickListener(this));
                    } else {
                        //已拥有
                        itemView.setEnabled(true);
                        // Other owned cards hide the button and open payment when the row is
                        // tapped.
                        replaceBtn.setVisibility(View.GONE);
                        itemView.setOnClickListener(new OwnedItemClickListener(this, data));
                    }
                } else {
                    //未购买
                    buyLayout.setVisibility(View.GONE);
                    noBuyLayout.setVisibility(View.VISIBLE);
                    wearIcon.setVisibility(View.GONE);
                    itemView.setEnabled(true);
                    noBuyTitleView.setText(data.name);
                    // Only the first price package is shown. An original balance of 0 hides the
                    // struck-through old price and its flag.
                    if (data.pricePackages != null && data.pricePackages.size() > 0) {
                        newPriceView.setText(NumberFormatter.format(data.pricePackages.get(0).currentBalance));
                        if (data.pricePackages.get(0).originalBalance == 0) {
                            oldPriceFlag.setVisibility(View.GONE);
                            oldPriceView.setVisibility(View.GONE);
                        } else {
                            oldPriceFlag.setVisibility(View.VISIBLE);
                            oldPriceView.setVisibility(View.VISIBLE);
                            // setPaintFlags replaces the view's paint flags with strike-through
                            // alone.
                            oldPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            oldPriceView.setText(NumberFormatter.format(data.pricePackages.get(0).originalBalance));
                        }
                    } else {
                        // With no price packages, the price is blank and the old price stays
                        // hidden.
                        newPriceView.setText("");
                        oldPriceFlag.setVisibility(View.GONE);
                        oldPriceView.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(new UnownedItemClickListener(this, data));
                }
            }
        }

        /**
         * Both button handlers open the replace screen with
         * CardBgListActivity.REQUEST_CODE_REPLACE, so the result returns to the host activity.
         */
        final void onReplaceClick(View v) {
            IntentLauncher.openCardBgReplace(activity, CardBgListActivity.REQUEST_CODE_REPLACE);
        }

        final void onNewCardClick(View v) {
            IntentLauncher.openCardBgReplace(activity, CardBgListActivity.REQUEST_CODE_REPLACE);
        }

        /**
         * Owned and unowned clicks do the same thing. Each logs a card click, then starts
         * PaymentActivity with a PaymentBean built from the item's cid, autoPay, etype, eid, both
         * image URLs and price packages.
         */
        final void onOwnedItemClick(CardBgShopListBean.BasicInfoBean data, View v) {
            DataCardListPageEvents.clickCard();
            PaymentBean.CardBgInfo cardBgInfo = new PaymentBean.CardBgInfo();
            cardBgInfo.avatarBgUrl = data.picHead;
            cardBgInfo.cardBgUrl = data.pic;
            PaymentBean paymentBean = new PaymentBean(data.cid, data.autoPay, data.etype, data.eid, cardBgInfo, data.pricePackages);
            PaymentActivity.start(activity, paymentBean);
        }

        final void onUnownedItemClick(CardBgShopListBean.BasicInfoBean data, View v) {
            DataCardListPageEvents.clickCard();
            PaymentBean.CardBgInfo cardBgInfo = new PaymentBean.CardBgInfo();
            cardBgInfo.avatarBgUrl = data.picHead;
            cardBgInfo.cardBgUrl = data.pic;
            PaymentBean paymentBean = new PaymentBean(data.cid, data.autoPay, data.etype, data.eid, cardBgInfo, data.pricePackages);
            PaymentActivity.start(activity, paymentBean);
        }
    }
}
