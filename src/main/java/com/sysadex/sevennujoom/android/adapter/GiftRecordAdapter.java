/*
 * Lists gift records as rows showing date, time, amount, a currency icon, a returned amount and
 * the gift picture. Each row binds directly from a GiftRecordBean, and the picture URL is the
 * resource base URL with the record's path appended.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.GiftRecordBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.image.ImageUtils;

import java.util.List;

public class GiftRecordAdapter extends RecyclerView.Adapter {

    List<GiftRecordBean> records;

    public GiftRecordAdapter(List<GiftRecordBean> records) {
        this.records = records;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context so the row picks up the hosting screen's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_rec_gift_list_item, null);
        return new GiftRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftRecordViewHolder viewHolder = (GiftRecordViewHolder) holder;
        GiftRecordBean giftRecord = records.get(position);
        // The same timestamp t supplies both the date and the hour-minute text.
        viewHolder.dateText.setText(TextHelper.formatDate(giftRecord.t));
        viewHolder.timeText.setText(TextHelper.formatHourMinute(giftRecord.t));
        viewHolder.moneyText.setText("" + giftRecord.c);
        // pt 0 shows the third-party coin icon and 1 the diamond; other values set no icon.
        switch (giftRecord.pt) {
            case 0: {
                viewHolder.typeIcon.setBackgroundResource(R.drawable.icon_third_coin);
                break;
            }
            case 1:
                viewHolder.typeIcon.setBackgroundResource(R.drawable.icon_diamond);
                break;
        }
        viewHolder.returnText.setText("" + giftRecord.nm);
        // The record path is appended as-is, so p is expected to be relative to resourceBaseUrl.
        String url = ApiConstants.resourceBaseUrl + giftRecord.p;
        ImageUtils.loadUrlOrGif(viewHolder.giftImage, url, false);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return records == null ? 0 : records.size();
    }

    public static class GiftRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView timeText;
        public TextView moneyText;
        public TextView returnText;
        public ImageView typeIcon;
        public SimpleDraweeView giftImage;

        public GiftRecordViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.history_dd);
            timeText = (TextView) itemView.findViewById(R.id.history_hh);
            typeIcon = (ImageView) itemView.findViewById(R.id.st);
            moneyText = (TextView) itemView.findViewById(R.id.history_money);
            giftImage = (SimpleDraweeView) itemView.findViewById(R.id.history_cost_gift);
            returnText = (TextView) itemView.findViewById(R.id.history_return);
            // The sign is set once when the holder is created and is the same for every row.
            TextView symbol = ((TextView)itemView.findViewById(R.id.text_sybmol));
            symbol.setText("+");
        }
    }
}
