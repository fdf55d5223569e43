/*
 * Feeds a pinned-header list with purchase records grouped by the formatted day of costTime,
 * followed by one trailing loading row. computeHeaderPositions marks the first row of each day
 * group. getView shows the day bar on those rows, with the day's total from timeAmounts.
 * getPinnedHeaderState and configurePinnedHeader drive the floating header from the same positions
 * and map. The record list is held by reference, so after the caller changes it,
 * notifyDataSetChanged must run to rebuild the group starts before rows are redrawn. setNoMoreData
 * switches the shared loading row to its end-of-data state.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.PinnedHeaderListView;
import com.sysadex.sevennujoom.optimize.bean.HistoryPurchaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the base adaper for 消费记录
 *
 */
public class HistoryCostAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * Held by reference from the constructor and never copied here, so the caller's edits show up
     * on the next notifyDataSetChanged.
     */
    private List<HistoryPurchaseBean> items = new ArrayList<HistoryPurchaseBean>();

    /**
     * Indices into items where a new day group begins, in ascending order; for days A, A, B, B, C
     * it holds [0, 2, 4].
     */
    private ArrayList<Integer> headerPositions = new ArrayList<Integer>();

    /**
     * Day totals keyed by the same formatGroupDate string used for grouping; values are shown as
     * text after a minus sign.
     */
    private Map<String, String> timeAmounts = new ArrayMap<String, String>();

    private Context context;

    /**
     * One loading row instance reused for the last position, so visibility changes made by
     * setNoMoreData persist across redraws.
     */
    private View loadingView;

    private LayoutInflater inflater;

    public HistoryCostAdapter(List<HistoryPurchaseBean> items, Context context) {
        super();
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.item_loading, null);
        // Group starts must exist before the first getView call reads them.
        computeHeaderPositions();
    }

    /**
     * A row starts a group when its formatted day differs from the row before it. The seed is a
     * single space, so row 0 starts a group unless its formatted day is exactly that string. Rows
     * of one day must be adjacent; if a day reappears after another day, it gets a second header.
     */
    private void computeHeaderPositions() {
        String currentCostTime = " ";
        headerPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            if (!currentCostTime.equals(TextHelper.formatGroupDate(items.get(i).costTime))) {
                currentCostTime = TextHelper.formatGroupDate(items.get(i).costTime);
                headerPositions.add(i);
            }
        }
    }

    /**
     * Replaces the map reference without refreshing; call notifyDataSetChanged afterwards so
     * visible headers pick up the new totals.
     */
    public void setTimeAmounts(Map<String, String> timeAmounts) {
        this.timeAmounts = timeAmounts;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuild group starts first so the rows drawn by this refresh see the current list.
        computeHeaderPositions();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot at index items.size() holds the loading row, so the count is at least 1
        // even with no records.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The last slot shows the shared loading view; once records exist, its text line is
        // hidden.
        if (position == items.size()) {
            // 载入提示视图
            convertView = loadingView;
            if (items.size() != 0) {
                convertView.findViewById(R.id.tv_loading_view_text).setVisibility(View.GONE);
            }
        } else {
            HistoryCostViewHolder viewHolder;

            // A recycled view is reused only if it is a LinearLayout, which is assumed to carry a
            // HistoryCostViewHolder tag; otherwise the item layout is inflated fresh.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.history_cost_list_item, null);

                viewHolder = new HistoryCostViewHolder();
                viewHolder.hourText = (TextView) convertView.findViewById(R.id.history_hh);
                viewHolder.dayText = (TextView) convertView.findViewById(R.id.history_dd);
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.history_money);
                viewHolder.currencyIcon = (ImageView) convertView.findViewById(R.id.st);
                viewHolder.returnText = (TextView) convertView.findViewById(R.id.history_return);
                viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.history_item_data_time);
                viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_root_view);
                viewHolder.giftImage = (SimpleDraweeView) convertView.findViewById(R.id.history_cost_gift);
                // The gift image visibility and the minus sign are set once here because binding
                // below never changes them.
                viewHolder.giftImage.setVisibility(View.VISIBLE);
                viewHolder.titleCoinSignal = (TextView) convertView.findViewById(R.id.tv_title_coin_signal);
                viewHolder.titleCoinSignal.setText("-");
                viewHolder.titleCoinNum = (TextView) convertView.findViewById(R.id.tv_title_coin_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HistoryCostViewHolder) convertView.getTag();
            }

            if (items == null || items.size() == 0) {
                return convertView;
            }

            // Reset the day bar first, since a recycled row may have been a group start.
            viewHolder.timeLayout.setVisibility(View.GONE);

            viewHolder.hourText.setText(TextHelper.formatHourText(items.get(position).costTime));
            viewHolder.dayText.setText(TextHelper.formatDayText(items.get(position).costTime));
            viewHolder.moneyText.setText("" + items.get(position).costBalance);
            // payType 0 shows the coin icon; every other value shows the diamond.
            if (items.get(position).payType == 0) {
                viewHolder.currencyIcon.setBackgroundResource(R.drawable.icon_coin);
            } else {
                viewHolder.currencyIcon.setBackgroundResource(R.drawable.icon_diamond);
            }
            viewHolder.returnText.setText(String.valueOf(items.get(position).number));
            viewHolder.dateTimeText.setText(TextHelper.formatGroupDate(items.get(position).costTime));
            // Only the first row of each day shows the day bar, with that day's total, or -0 when
            // timeAmounts has no entry for the day.
            if (headerPositions.contains(position)) {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                if (timeAmounts.containsKey(TextHelper.formatGroupDate(items.get(position).costTime))) {
                    viewHolder.titleCoinNum.setText("-"
                            + timeAmounts.get(TextHelper.formatGroupDate(items.get(position).costTime)));
                } else {
                    viewHolder.titleCoinNum.setText("-0");
                }

            } else {
                viewHolder.timeLayout.setVisibility(View.GONE);
            }
            String pic = items.get(position).pic;
            // An empty or null pic falls back to the diamond drawable; otherwise Glide loads the
            // resolved URL using the application context.
            if(TextUtils.isEmpty(pic)){
                viewHolder.giftImage.setImageResource(R.drawable.icon_diamond);
            } else{
                Glide.with(MyApplication.appContext).load(ApiConstants.resolveUrl(pic)).into(viewHolder.giftImage);
            }

        }

        return convertView;
    }

    /**
     * true swaps the spinner for the end-of-data message and hides the whole loading row 2000 ms
     * later; false hides it at once. new Handler() binds to the calling thread's Looper, so call
     * this from a thread that has one, normally the main thread.
     */
    public void setNoMoreData(final boolean isNoMore) {
        if (isNoMore) {
            loadingView.findViewById(R.id.loading).setVisibility(View.GONE);
            loadingView.findViewById(R.id.no_more_data).setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    static class HistoryCostViewHolder {
        public TextView moneyText;
        public TextView returnText;
        public TextView hourText;
        public TextView dayText;
        public TextView dateTimeText;
        public RelativeLayout timeLayout;
        public ImageView iconView;
        public RelativeLayout rootLayout;
        public SimpleDraweeView giftImage;
        public TextView titleCoinNum;
        public TextView titleCoinSignal;
        public ImageView currencyIcon;
    }


    @Override
    public int getPinnedHeaderState(int position) {
        if (getCount() == 0) {
            return 0;
        }

        if (position < 0 || position == getCount() - 1) {
            return 0;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section.

        if (headerPositions.contains(position + 1)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpaha) {
        if (items == null || items.size() <= 0) {
            return;
        }
        TextView itemDataTimeView = (TextView) headerView.findViewById(R.id.history_item_data_time);
        itemDataTimeView.setText(TextHelper.formatGroupDate(items.get(position).costTime));

        TextView numCoinTextView = (TextView) headerView.findViewById(R.id.tv_title_coin_num);
        View coinRootView = headerView.findViewById(R.id.ll_title_num_coin_rootview);
        coinRootView.setVisibility(View.VISIBLE);
        if (timeAmounts.containsKey(TextHelper.formatGroupDate(items.get(position).costTime))) {
            numCoinTextView.setText("-"
                    + timeAmounts.get(TextHelper.formatGroupDate(items.get(position).costTime)));
        } else {
            numCoinTextView.setText("-0");
        }

    }



    @Override
    public int getPinnedBottomState(int firstPosition, int lastPosition, int index) {
        return 0;
    }

    @Override
    public int getPinnedBottomPosition(int index) {
        return 0;
    }
}
