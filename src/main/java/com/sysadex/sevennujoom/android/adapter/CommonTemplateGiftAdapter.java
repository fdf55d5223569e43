/*
 * Lays out template gifts as equal-width cells that together fill a fixed dimension. Each cell
 * loads its gift image, and its background is picked by comparing the gift's value with a
 * threshold given at construction.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.CommonTemplateActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class CommonTemplateGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String tag = CommonTemplateGiftAdapter.class.getName();

    private Context context;

    List<CommonTemplateActivity.TemplateGiftItem> items;

    /**
     * Values strictly above this get the default rectangle background, and values at or below it
     * get the other one.
     */
    private int threshold;

    public CommonTemplateGiftAdapter(Context context, List<CommonTemplateActivity.TemplateGiftItem> items, int threshold) {
        this.context = context;
        this.items = items;
        this.threshold = threshold;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String url = items.get(position).imageUrl;
        int value = items.get(position).value;
        GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;
        // The gift image's direct parent must be a LinearLayout, because the background is set on
        // it.
        LinearLayout linearLayout = (LinearLayout) giftViewHolder.giftImageView.getParent();
        // For example, with threshold 100, value 150 gets bg_template_gift_rect_default and value
        // 100 gets bg_template_gift_rect.
        if (value > threshold) {
            linearLayout.setBackgroundResource(R.drawable.bg_template_gift_rect_default);
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_template_gift_rect);
        }

        ImageUtils.loadUrl(giftViewHolder.giftImageView, ApiConstants.resolveUrl(url));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.debug(tag, "onCreateViewHolder arg1=" + viewType);
        // Splits the fixed total width evenly by item count using integer division. For example,
        // 300 px over 4 items gives 75 px each, and any remainder is dropped. The width is fixed
        // when the holder is created, using the count at that moment.
        int itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.template_recycler_view_w) / getItemCount();
        int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.template_recycler_view_h);
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_template_gift_list, null);
        ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
        rootView.setLayoutParams(params);
        return new GiftViewHolder(rootView);
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public SimpleDraweeView giftImageView;

        public GiftViewHolder(View view) {
            super(view);
            containerView = view;
            giftImageView = (SimpleDraweeView) containerView.findViewById(R.id.sdv_template_gift);
        }
    }
}
