/*
 * Binds headgear shop items into the cells of a two-column RecyclerView grid. onCreateViewHolder
 * inflates one cell and caches its child views in a holder. onBindViewHolder fills each child for
 * the item at that position, adjusts the margins by column and row, and attaches a click handler
 * that routes through HeadgearItemClickListener to handleItemClick and on to the listener set with
 * setOnItemClickListener. The items list is kept by reference, so changes to it appear on the next
 * bind.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.util.ImageLoader;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.android.views.HeadgearAvatarView;
import com.sysadex.sevennujoom.shop.bean.HeadgearOnShelfInfo;

import java.util.List;

public class HeadgearShopAdapter extends RecyclerView.Adapter {
    Context context;
    OnHeadgearClickListener listener;
    List<HeadgearOnShelfInfo> items;

    /**
     * Holds the child views of one cell, found once at creation so that binding does not search
     * the hierarchy again.
     */
    private static class HeadgearViewHolder extends RecyclerView.ViewHolder {
        private ImageView unlistedIcon;
        private TextView unlistedText;
        private ImageView eTypeIcon;
        private ImageView haveHeadgearIcon;
        private HeadgearAvatarView avatarView;
        private ImageView oldMoneyIcon;
        private TextView nameText, moneyText, oldMoneyText;
        private ConstraintLayout itemLayout;

        public HeadgearViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            moneyText = itemView.findViewById(R.id.tv_money);
            oldMoneyText = itemView.findViewById(R.id.tv_money_old);
            unlistedText = itemView.findViewById(R.id.tv_unlisted);
            unlistedIcon = itemView.findViewById(R.id.iv_unlisted);
            avatarView = itemView.findViewById(R.id.iv_headgear);
            oldMoneyIcon = itemView.findViewById(R.id.iv_old_moeny_icon);
            haveHeadgearIcon = itemView.findViewById(R.id.iv_have_headgear);
            eTypeIcon = itemView.findViewById(R.id.iv_e_type);
            itemLayout = itemView.findViewById(R.id.cl_headgear);
        }
    }

    public HeadgearShopAdapter(Context context, List<HeadgearOnShelfInfo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.headgear_shop_item, viewGroup, false);
        return new HeadgearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        HeadgearOnShelfInfo item = items.get(i);
        // The cast holds because onCreateViewHolder only returns HeadgearViewHolder.
        // updateItemMargins runs first because it rewrites the cell's layout params.
        HeadgearViewHolder headgearViewHolder = (HeadgearViewHolder) viewHolder;
        updateItemMargins(i, headgearViewHolder);

        // Each visibility is set explicitly because a recycled holder keeps the previous item's
        // state. A status other than 0 shows the owned badge, and any isOnShelf value other than 1
        // shows the unlisted icon and text.
        headgearViewHolder.haveHeadgearIcon.setVisibility(item.status != 0 ? View.VISIBLE : View.GONE);
        headgearViewHolder.unlistedIcon.setVisibility(item.isOnShelf == 1 ? View.GONE : View.VISIBLE);
        headgearViewHolder.unlistedText.setVisibility(item.isOnShelf == 1 ? View.GONE : View.VISIBLE);

        // The struck-through original price appears only when the first price package has a
        // nonzero originalBalance. setPaintFlags replaces all paint flags with strike-through
        // alone.
        if (item.headPricePackages != null && item.headPricePackages.size() != 0
                && item.headPricePackages.get(0).originalBalance != 0) {
            headgearViewHolder.oldMoneyText.setVisibility(View.VISIBLE);
            headgearViewHolder.oldMoneyIcon.setVisibility(View.VISIBLE);
            headgearViewHolder.oldMoneyText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            headgearViewHolder.oldMoneyText.setText(NumberFormatter.format(item.headPricePackages.get(0).originalBalance));
        } else {
            headgearViewHolder.oldMoneyText.setVisibility(View.GONE);
            headgearViewHolder.oldMoneyIcon.setVisibility(View.GONE);
        }

        // When headPricePackages has at least one entry, the first entry's currentBalance is
        // the shown price; otherwise the price is left blank.
        if (item.headPricePackages != null && item.headPricePackages.size() != 0) {
            headgearViewHolder.moneyText.setText(NumberFormatter.format(item.headPricePackages.get(0).currentBalance));
        } else {
            headgearViewHolder.moneyText.setText("");
        }
        headgearViewHolder.avatarView.still(R.drawable.icon_headgear_avatar_default, item.id);

        //按etype设置角标图标
        switch (item.etype) {
            case 1:
                headgearViewHolder.eTypeIcon.setImageResource(R.drawable.ic_rank_vip);
                break;
            case 2:
                headgearViewHolder.eTypeIcon.setImageResource(R.drawable.ic_rank_svip);
                break;
            case 3:
                if (!TextUtils.isEmpty(item.furl)) {
                    ImageLoader.loadImage(context, item.furl, headgearViewHolder.eTypeIcon);
                } else {
                    headgearViewHolder.eTypeIcon.setImageResource(0);
                }
                break;
            default:
                headgearViewHolder.eTypeIcon.setImageResource(0);
        }

        headgearViewHolder.nameText.setText(item.name);
        // A new listener is created on each bind and captures this item, so a recycled cell
        // forwards clicks for its current item.
        headgearViewHolder.itemLayout.setOnClickListener(new HeadgearItemClickListener(this, item));
    }

    /**
     * Clicks are dropped when no listener has been set.
     */
    final void handleItemClick(HeadgearOnShelfInfo item, View v) {
        if (HeadgearShopAdapter.this.listener != null) {
            HeadgearShopAdapter.this.listener.onItemClick(item);
        }
    }

    /**
     * Odd positions (the right column) get a 5 dp start margin and even positions a 5 dp end
     * margin, which leaves a gap between the columns. Positions in the last row then get a bottom
     * margin of 20 raw pixels. With 6 items checBottom is 4, so positions 4 and 5 qualify; with 5
     * items it is also 4, so only position 4 does.
     */
    private void updateItemMargins(int i, HeadgearViewHolder headgearViewHolder) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) headgearViewHolder.itemLayout.getLayoutParams();
        if (i % 2 == 1) {
            params.setMarginEnd(0);
            params.setMarginStart(dpToPx(5));
            headgearViewHolder.itemLayout.setLayoutParams(params);
        } else {
            params.setMarginEnd(dpToPx(5));
            params.setMarginStart(0);
            headgearViewHolder.itemLayout.setLayoutParams(params);
        }

        //最后一行增加下边距
        int checBottom = items.size() % 2 == 0 ? items.size() - 2 : items.size() - 1;

        // The params are read again, and setMargins writes left, top, right and bottom, with
        // bottom set to 20 for the last row and 0 elsewhere.
        params = (ConstraintLayout.LayoutParams) headgearViewHolder.itemLayout.getLayoutParams();
        params.setMargins(0, 0, 0, i >= checBottom ? 20 : 0);
        headgearViewHolder.itemLayout.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Scales by the display density and rounds to the nearest pixel: 5 dp at density 2.75 gives
     * 13.75 + 0.5 = 14.25, which is cast to 14.
     */
    private int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnHeadgearClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner to react to a tapped cell; it receives the bound
     * HeadgearOnShelfInfo.
     */
    public interface OnHeadgearClickListener {
        void onItemClick(HeadgearOnShelfInfo data);
    }
}
