/*
 * Shows an expression's icons in a RecyclerView. Holding a row opens a GifDetailDialog that plays
 * that entry's facePic beside the row and highlights the row. Releasing or cancelling the touch
 * closes the dialog and clears the highlight. The dialog is kept in popup; it is created on the
 * first long press and then shared by every row.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.shop.bean.ExpressionDetailBean;
import com.sysadex.sevennujoom.shop.views.GifDetailDialog;

import java.util.List;

public class GifDetailAdapter extends RecyclerView.Adapter {

    private List<ExpressionDetailBean.DataInfoBean> items;
    private Context context;
    private GifDetailDialog popup;

    public GifDetailAdapter(Context context, List<ExpressionDetailBean.DataInfoBean> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gif_detail, parent, false);

        return new GifViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((GifViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // items must not be null, and it is never replaced after construction.
        return items.size();
    }


    public class GifViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView gifPhoto;

        public GifViewHolder(View itemView) {
            super(itemView);
            gifPhoto = (SimpleDraweeView) itemView.findViewById(R.id.iv_gif_photo);
        }

        public void bind(ExpressionDetailBean.DataInfoBean item, int position) {
            ImageUtils.loadUrl(gifPhoto, ApiConstants.resolveUrl(item.faceIconUrl));

            // Returning false lets the touch reach the view's own handling, and that handling is
            // what detects the long press below. Only release and cancel are acted on here.
            itemView.setOnTouchListener((v, e) -> {
                switch (e.getAction()) {

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (popup != null) {
                            popup.dismiss();
                            // The highlight set on long press is cleared together with the dialog.
                            itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        }
                        break;
                }
                return false;
            });

            // 长按 显示gif演示图
            itemView.setOnLongClickListener(v -> {
                if (popup == null) {
                    popup = new GifDetailDialog(context);
                }
                itemView.setBackgroundColor(context.getResources().getColor(R.color.c_dadada));
                int[] location = new int[2];
                // Screen coordinates let the dialog place itself against the row. A 120 by 120
                // pixel row at screen x 40, y 300 passes 40, 300, 120, 120. Returning true
                // consumes the long press.
                itemView.getLocationOnScreen(location);
                popup.setPosition(location[0], location[1], itemView.getWidth(), itemView.getHeight());
                popup.showGifUrl(item.facePic);
                return true;
            });
        }

    }
}
