/*
 * Shows the signed-in user's card backgrounds in a RecyclerView. Each row previews the background
 * behind the user's own avatar, name, id and badges, together with the background's name, tier
 * icon and expiry date. The host fills the list with setItems, and getItemViewType picks either a
 * plain title row or a CardBgViewHolder for each position. Tapping replace on a background that is
 * not being worn goes through ReplaceClickListener2 to confirmReplace. confirmReplace asks for
 * confirmation, then sends a CardBgReplaceEvent with the background's cid through the EventSender
 * given to the constructor.
 */
package com.sysadex.sevennujoom.shop.adapter;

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
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.ConfirmCallback;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.VipBadgeHelper;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.base.BaseViewHolder;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.bean.CardBgReplaceListBean;
import com.sysadex.sevennujoom.shop.event.CardBgReplaceEvent;

import java.sql.Date;
import java.util.List;

public class CardBgReplaceAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and switched on in createHolder; for any other
     * value createHolder returns null.
     */
    private static final int TYPE_ITEM = 101;
    private static final int TYPE_TITLE = 102;

    /**
     * Read once when the adapter is built, so later rows don't see a login or logout made after
     * that. If it is null, binding any item row sends the user to login.
     */
    private User currentUser = MyApplication.getCurrentUser();

    private List<CardBgReplaceListBean.DataInfoBean> items;
    /**
     * Chooses which position is the title row: index 1 when true, index 0 when false.
     */
    private boolean showHeader = true;

    private EventSender requestSender;

    private BaseActivity activity;

    /**
     * The activity is used to redirect to login, finish, load images and read colours;
     * requestSender carries the replace event out of the adapter.
     */
    public CardBgReplaceAdapter(BaseActivity activity, EventSender requestSender) {
        this.activity = activity;
        this.requestSender = requestSender;
    }

    /**
     * Only changes the flag and sends no change notification, so set it before rows are laid out
     * or refresh the view afterwards.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    /**
     * Replaces the list reference and redraws every row; a null list gives a count of zero.
     */
    public void setItems(List<CardBgReplaceListBean.DataInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The title layout gets a plain BaseViewHolder, which bindViewHolder leaves unbound; item rows
     * get a CardBgViewHolder.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_TITLE:
                holder = new BaseViewHolder(R.layout.item_card_bg_list_title, parent);
                break;
            case TYPE_ITEM:
                holder = new CardBgViewHolder(R.layout.item_card_bg_list_shop, parent);
                break;
        }
        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CardBgViewHolder) {
            ((CardBgViewHolder) holder).bindData(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // No extra slot is added for the title row. With showHeader true and 3 items, positions 0
        // and 2 are item rows, position 1 is the title, and items.get(1) is never bound.
        return items == null ? 0 : items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // && binds tighter than ||, so this reads as (not showHeader and position 0) or
        // (showHeader and position 1).
        if (!showHeader && position == 0 || showHeader && position == 1) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Its view fields are looked up in field initialisers. These run after the superclass
     * constructor returns, so itemView already holds the inflated item layout.
     */
    public class CardBgViewHolder extends BaseViewHolder<CardBgReplaceListBean.DataInfoBean> {
        ImageView wearIcon = (ImageView) itemView.findViewById(R.id.iv_is_waer);
        TextView userName = (TextView)itemView. findViewById(R.id.tv_user_name);
        SimpleDraweeView guildIcon = (SimpleDraweeView)itemView. findViewById(R.id.iv_guild_icon);
        ImageView genderIcon = (ImageView) itemView.findViewById(R.id.iv_user_gender);
        TextView userIdText = (TextView) itemView.findViewById(R.id.tv_user_id);
        ImageView cardBgImage = (ImageView) itemView.findViewById(R.id.iv_card_bg);
        HeadgearAvatarView avatarView = (HeadgearAvatarView) itemView.findViewById(R.id.iv_avatar);
        FrameLayout avatarFrame = (FrameLayout) itemView.findViewById(R.id.fl_card_bg_avatar);
        TextView dateText = (TextView) itemView.findViewById(R.id.tv_date);
        TextView buyTitle = (TextView) itemView.findViewById(R.id.tv_buy_title);
        Button replaceButton = (Button) itemView.findViewById(R.id.bt_replace);
        RelativeLayout buyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_buy);
        RelativeLayout noBuyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_no_buy);
        TextView dateTitle = (TextView) itemView.findViewById(R.id.tv_date_title);
        TextView noBuyTitle = (TextView) itemView.findViewById(R.id.tv__no_buy_title);
        TextView oldPriceText = (TextView) itemView.findViewById(R.id.tv_old_price);
        TextView newPriceText = (TextView) itemView.findViewById(R.id.tv_new_price);

        ImageView exclusiveIcon = (ImageView) itemView.findViewById(R.id.iv_exclusive_type);

        CardBgViewHolder(int layoutId, ViewGroup parent) {
            super(layoutId, parent);
        }

        @Override
        public void bindData(CardBgReplaceListBean.DataInfoBean bean, int pos) {
            // Without a current user the preview can't be drawn, so the login screen is opened and
            // the host activity is closed.
            if (currentUser == null) {
                IntentLauncher.openLogin(activity);
                activity.finish();
            } else {
                avatarView.setNeedCardBg(true);
                // The host_id string is a format pattern that is filled with the user id.
                userIdText.setText(String.format(userIdText.getContext().getResources().getString(R.string.host_id), currentUser.getUserId()));
                userName.setText(currentUser.getNickName());
                // A user with no headgear is passed as headgear id 0.
                avatarView.stillLive(currentUser.getHeadPicUrl(), currentUser.headGear == null ? 0 : currentUser.headGear.getUseId(), Integer.valueOf(currentUser.getUserId()));
                avatarView.setVip(currentUser.getVipValue(), 16);
                VipBadgeHelper.setGenderIcon(genderIcon, currentUser.getSex());
                if (currentUser.familyInfo != null) {
                    guildIcon.setVisibility(View.VISIBLE);
                    ImageUtils.loadUrl(guildIcon, ApiConstants.resolveUrl(currentUser.familyInfo.getBadgeUrl()));
                } else {
                    guildIcon.setVisibility(View.GONE);
                }
                // picHead goes to the avatar view and pic to the large background view, which
                // shows bg_card_bg_default until the image loads.
                avatarView.setCardBg(bean.picHead);
                ImageLoader.loadUrlWithPlaceholder(activity, bean.pic, cardBgImage, R.drawable.bg_card_bg_default);


                // isWear 1 marks the background now in use: the worn icon takes the place of the
                // replace button, so it can't be picked again. Any other value shows the button.
                replaceButton.setVisibility(bean.isWear == 1 ? View.GONE : View.VISIBLE);
                wearIcon.setVisibility(bean.isWear == 1 ? View.VISIBLE : View.GONE);

                // Rows in this adapter always use the bought layout; the not-bought layout is
                // hidden each time.
                buyLayout.setVisibility(View.VISIBLE);
                noBuyLayout.setVisibility(View.GONE);

                buyTitle.setText(bean.name);
                // etype 1 and 2 select the VIP and SVIP icons. Resource 0 clears the icon, so a
                // recycled row does not keep an earlier row's icon.
                switch (bean.etype){
                    case 1:
                        exclusiveIcon.setImageResource(R.drawable.ic_rank_vip);
                        break;
                    case 2:
                        exclusiveIcon.setImageResource(R.drawable.ic_rank_svip);
                        break;
                    default:
                        exclusiveIcon.setImageResource(0);
                        break;
                }
                //判断时间  是不是24小时内剩余
                if ((bean.expireTime - System.currentTimeMillis()) / (60 * 60 * 1000) <= 24) {
                    dateTitle.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                    dateText.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                } else {
                    dateTitle.setTextColor(activity.getResources().getColor(R.color.end_broadcast_continue));
                    dateText.setTextColor(activity.getResources().getColor(R.color.end_broadcast_continue));
                }
                // expireTime is read as epoch milliseconds; java.sql.Date is used here as a
                // subclass of java.util.Date.
                dateText.setText(DateUtils.formatDate(new Date(bean.expireTime)));

                replaceButton.setText(R.string.headgear_replace);
                // A new listener is made on every bind, which ties each click to the bean now
                // shown in this recycled row.
                replaceButton.setOnClickListener(new ReplaceClickListener2(this, bean));
            }
        }

        /**
         * Nothing is sent until the user confirms; cancelling leaves the worn background as it
         * was.
         */
        final void confirmReplace(CardBgReplaceListBean.DataInfoBean bean, View view) {
            DialogUtils.showConfirmDialog(replaceButton.getContext(), 0, "", MyApplication.getResourceString(R.string.replace_card_bg_tip), MyApplication.getResourceString(R.string.confirm), MyApplication.getResourceString(R.string.sv_cancel), new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    requestSender.sendEvent(new CardBgReplaceEvent(bean.cid));

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
}
