/*
 * Backs one page of the gift picker grid. Each cell shows a gift's name, its price or bag count, a
 * currency icon, VIP, tag and headgear markers, and an animated or still picture depending on
 * whether the cell is selected. Selection is kept in selectedStates, a per-position flag map,
 * together with selectedPos. The constructor preselects one cell, and a tap goes through
 * GiftViewHolder.onClick, which moves the flag, redraws the old and new cells and reports the gift
 * to the shared OnGiftSelectedListener. Placeholder gifts marked isEmpty render blank and ignore
 * taps.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class GiftGridAdapter extends RecyclerView.Adapter {

    /**
     * The only view type; getItemViewType returns it for every position.
     */
    static final int VIEW_TYPE_GIFT = 1;

    Context context;
    List<GiftV3> gifts;
    /**
     * Position-to-selected flags. After each selectPosition call, the chosen position is the only
     * key holding true.
     */
    private final SparseBooleanArray selectedStates = new SparseBooleanArray();
    /**
     * Index of the highlighted cell, read by notifySelected and onClick; onClick overwrites it
     * only after redrawing the old cell.
     */
    private int selectedPos = 0;
    private GiftPagerAdapter.OnGiftSelectedListener listener;

    /**
     * 1 means the bag view: cells show packageNum instead of a price and hide the currency icon.
     */
    private int type = 0;
    private int columns = 0;


    public GiftGridAdapter(Context context, List<GiftV3> gifts, int type) {
        this.context = context;
        this.gifts = gifts;
        // Column count comes from a resource, so it can differ per screen configuration.
        columns = context.getResources().getInteger(R.integer.gift_col_num);
        // In right-to-left layouts the pager mirrors each row, so with 5 columns position 4 holds
        // the page's first gift and is preselected instead of 0.
        selectedPos = MyApplication.isRtlLayout ? columns - 1 : 0;
        this.type = type;
        // Must run after gifts is assigned, because selectPosition clears one flag for each
        // position up to getItemCount.
        selectPosition(selectedPos);
    }

    /**
     * Sets every position's flag to false, then sets pos to true. It neither redraws nor updates
     * selectedPos, so callers must follow with notifyItemChanged and any field update themselves.
     */
    void selectPosition(int pos) {
        for (int i = 0; i < getItemCount(); i++) {
            selectedStates.put(i, false);
        }
        selectedStates.put(pos, true);
        Logger.log("", selectedStates.toString());
    }

    /**
     * Redraws the selected cell and announces its gift again; the size check skips the callback
     * when selectedPos lies past the end of a short list.
     */
    public void notifySelected() {
        notifyItemChanged(selectedPos);
        if (listener != null) {
            if (gifts != null && gifts.size() > selectedPos) {
                listener.onGiftSelected(gifts.get(selectedPos), selectedPos);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.item_live_gift, null);
        return new GiftViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGift(holder, position);
    }

    /**
     * Holders are recycled, so every branch explicitly shows or hides each view it touches;
     * otherwise a previous gift's icons would stay visible.
     */
    void bindGift(final RecyclerView.ViewHolder holder, int position) {
        final GiftViewHolder viewHolder = (GiftViewHolder) holder;
        // Re-enabled on every bind because a bought-out headgear further down disables the root.
        viewHolder.rootView.setEnabled(true);
        if (selectedStates.valueAt(position)) {
            viewHolder.rootView.setBackgroundResource(R.drawable.bg_stroke_green_light);
        } else {
            viewHolder.rootView.setBackgroundResource(R.color.transparent);
        }
        final GiftV3 gift = getGift(position);
        // Placeholders get a blank name rather than the name of the GiftV3 created for padding.
        viewHolder.nameText.setText(gift.isEmpty ? "" : gift.getName());
        if (!gift.isEmpty) {
            viewHolder.balanceText.setVisibility(View.VISIBLE);
            viewHolder.giftImage.setVisibility(View.VISIBLE);
            if (type == 1) {
                viewHolder.coinIcon.setVisibility(View.GONE);
                viewHolder.balanceText.setText(NumberFormatter.formatInt(gift.packageNum));
            } else {
                // payType 1 shows the diamond icon; any other value shows the coin icon.
                if (gift.getPayType() == 1) {
                    viewHolder.coinIcon.setVisibility(View.VISIBLE);
                    viewHolder.coinIcon.setBackgroundResource(R.drawable.icon_diamond);
                } else {
                    viewHolder.coinIcon.setVisibility(View.VISIBLE);
                    viewHolder.coinIcon.setBackgroundResource(R.drawable.icon_coin);
                }

                viewHolder.balanceText.setText(gift.getPrice() + "");
                // A flag of 2 marks a membership gift: value "1" shows the VIP badge, "2" the SVIP
                // badge, anything else none.
                if (gift.getFlag() == 2) {

                    if ("1".equals(gift.getValue())) {
                        viewHolder.vipIcon.setVisibility(View.VISIBLE);
                        viewHolder.vipIcon.setBackgroundResource(R.drawable.gift_vip);
                    } else if ("2".equals(gift.getValue())) {
                        viewHolder.vipIcon.setVisibility(View.VISIBLE);
                        viewHolder.vipIcon.setBackgroundResource(R.drawable.gift_svip);
                    } else {
                        viewHolder.vipIcon.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.vipIcon.setVisibility(View.GONE);
                }
                // The PK picture takes priority over the general tag picture; both paths go
                // through ApiConstants.resolveUrl before loading.
                if (!TextUtils.isEmpty(gift.getPkGiftPic())) {
                    ImageUtils.loadUrl(viewHolder.tagImage, ApiConstants.resolveUrl(gift.getPkGiftPic()));
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(gift.getGiftTagUrl())) {
                    viewHolder.tagImage.setVisibility(View.VISIBLE);
                    ImageUtils.loadUrl(viewHolder.tagImage, ApiConstants.resolveUrl(gift.getGiftTagUrl()));
                } else {
                    viewHolder.tagImage.setVisibility(View.GONE);
                }
                if (gift.getPayType() == 1) {
                    viewHolder.coinIcon.setBackgroundResource(R.drawable.icon_diamond);
                } else {
                    viewHolder.coinIcon.setBackgroundResource(R.drawable.icon_coin);
                }

            }

            // headgearState 1 shows a replace badge and 2 an in-use badge. For other states,
            // headgearOnlinState 0 marks the item as bought out and disables the cell; otherwise
            // the badge is hidden.
            if (gift.isHeadgearData) {
                viewHolder.headgearStateText.setVisibility(View.VISIBLE);
                switch (gift.headgearState) {
                    case 1:
                        viewHolder.headgearStateText.setText(MyApplication.getResourceString(R.string.headgear_replace));
                        viewHolder.headgearStateText.setBackgroundResource(R.drawable.bg_headgear_replace);
                        break;
                    case 2:
                        viewHolder.headgearStateText.setText(MyApplication.getResourceString(R.string.headgear_current_use));
                        viewHolder.headgearStateText.setBackgroundResource(R.drawable.bg_headgear_ing);
                        break;
                    default:
                        if (gift.headgearOnlinState == 0) {
                            viewHolder.rootView.setEnabled(false);
                            viewHolder.headgearStateText.setText(MyApplication.getResourceString(R.string.headgear_buy_out));
                            viewHolder.headgearStateText.setBackgroundResource(R.drawable.bg_headgear_unselect);
                        } else {
                            viewHolder.headgearStateText.setVisibility(View.GONE);
                        }
                        break;
                }
                // eType 1 and 2 use bundled VIP and SVIP icons, 3 loads eUrl remotely, and any
                // other value hides the icon.
                switch (gift.eType) {
                    case 1:
                        viewHolder.headgearTypeIcon.setVisibility(View.VISIBLE);
                        viewHolder.headgearTypeIcon.setImageResource(R.drawable.ic_rank_vip);
                        break;
                    case 2:
                        viewHolder.headgearTypeIcon.setVisibility(View.VISIBLE);
                        viewHolder.headgearTypeIcon.setImageResource(R.drawable.ic_rank_svip);
                        break;
                    case 3:
                        viewHolder.headgearTypeIcon.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(context, gift.eUrl, viewHolder.headgearTypeIcon);
                        break;
                    default:
                        viewHolder.headgearTypeIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                viewHolder.headgearStateText.setVisibility(View.GONE);
                viewHolder.headgearTypeIcon.setVisibility(View.GONE);
            }
            // playType 2 marks a gift with audio.
            if (gift.getPlayType() == 2) {
                viewHolder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.audioIcon.setVisibility(View.GONE);
            }

            // Selected cells animate through dynamicGift, while the others show a still frame.
            // Headgear items pass their gid as the second argument, and other gifts pass 0.
            if (selectedStates.get(position)) {

                if (gift.isHeadgearData) {
                    viewHolder.giftImage.dynamicGift(gift.getPic(), gift.getGid());
                } else {
                    viewHolder.giftImage.dynamicGift(gift.getPic(), 0);
                }

            } else {
                if (gift.isHeadgearData) {
                    viewHolder.giftImage.stillGift(gift.getPic(), gift.getGid());
                } else {
                    viewHolder.giftImage.stillGift(gift.getPic(), 0);
                }
            }
        } else {
            // Placeholder cells hide every child except the blank name.
            viewHolder.balanceText.setVisibility(View.GONE);
            viewHolder.giftImage.setVisibility(View.GONE);
            viewHolder.coinIcon.setVisibility(View.GONE);
            viewHolder.vipIcon.setVisibility(View.GONE);

            viewHolder.audioIcon.setVisibility(View.GONE);
            viewHolder.headgearStateText.setVisibility(View.GONE);
            viewHolder.tagImage.setVisibility(View.GONE);
            viewHolder.headgearTypeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null only for a null or empty list; an out-of-range position still throws from
     * List.get.
     */
    GiftV3 getGift(int position) {
        return gifts != null && gifts.size() >= 1 ? gifts.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Reads gifts directly, so this adapter expects a non-null list.
        return gifts.size();
    }

    @Override
    public int getItemViewType(int position) {
        final GiftV3 gift = getGift(position);
        return VIEW_TYPE_GIFT;
    }

    /**
     * Scans flag keys 0 to size minus one and returns the gift at the first true key, or null when
     * none is set.
     */
    public GiftV3 getSelectedGift() {
        Logger.log("", selectedStates.toString());
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.get(i)) {
                return getGift(i);
            }
        }
        return null;
    }

    public void setListener(GiftPagerAdapter.OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the cell's child views once and acts as the cell's own click listener.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        HeadgearAvatarView giftImage;
        TextView balanceText;
        TextView nameText;
        View coinIcon;
        View vipIcon;
        SimpleDraweeView tagImage;
        View audioIcon;
        TextView headgearStateText;
        ImageView headgearTypeIcon;

        public GiftViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            giftImage = (HeadgearAvatarView) itemView.findViewById(R.id.img_gift_item);
            balanceText = (TextView) itemView.findViewById(R.id.tv_gift_user_balance);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            headgearStateText = (TextView) itemView.findViewById(R.id.tv_headgear_state);
            headgearTypeIcon = (ImageView) itemView.findViewById(R.id.iv_headgear_type);
            coinIcon = itemView.findViewById(R.id.img_gift_coin);

            vipIcon = itemView.findViewById(R.id.iv_gift_vip);
            tagImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift_tag);
            audioIcon = itemView.findViewById(R.id.iv_gift_audio);

        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            int position = getAdapterPosition();
            // Taps on placeholders are ignored and leave the selection unchanged.
            if (getGift(position).isEmpty) {
                return;
            }
            // Tapping the current cell does nothing. Otherwise order matters: the old selectedPos
            // is redrawn before being overwritten, so moving from 0 to 3 redraws 0 without the
            // highlight, redraws 3 with it, then stores 3.
            if (selectedPos != position) {
                selectPosition(position);
                notifyItemChanged(selectedPos);
                notifyItemChanged(position);
                selectedPos = position;
                if (listener != null) {
                    // The listener receives the gift and its position within this page's grid.
                    listener.onGiftSelected(gifts.get(position), position);
                }
            }

        }
    }
}
