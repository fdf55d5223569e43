/*
 * Feeds a pinned-header list with recharge records grouped by the formatted day of tm, followed by
 * one trailing loading row. Grouping, day totals from timeAmounts, the pinned header callbacks and
 * the loading row work as in HistoryCostAdapter. Totals here carry a plus sign, which moves after
 * the number in right-to-left layouts. A record still processing (rs 0) can be tapped to expand
 * its detail panel. expandedPosition holds the one open row, and toggling it calls
 * notifyDataSetChanged, which also rebuilds the group starts.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.PinnedHeaderListView;
import com.sysadex.sevennujoom.optimize.bean.RechargeHistory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * the base adaper for rechargeHistory
 *
 */
public class RechargeHistoryAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Held by reference; after the caller changes it, notifyDataSetChanged must run so
     * headerPositions matches.
     */
    private List<RechargeHistory> records = new ArrayList<RechargeHistory>();

    /**
     * Indices of the first record of each day, ascending; for days A, B, B it holds [0, 1].
     */
    private ArrayList<Integer> headerPositions = new ArrayList<Integer>();

    /**
     * Day totals keyed by formatGroupDate strings; values are shown as text with a plus sign.
     */
    private Map<String, String> timeAmounts = new ArrayMap<String, String>();

    private Context context;

    /**
     * One loading row shared by the last position, so changes made by setNoMoreData persist across
     * redraws.
     */
    private View loadingView;

    /**
     * Position of the single row whose detail panel is open, or -1 for none. It stores a list
     * position, not a record.
     */
    private int expandedPosition = -1;

    private LayoutInflater inflater;

    public RechargeHistoryAdapter(List<RechargeHistory> records, Context context) {
        super();
        this.records = records;
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.item_loading, null);
        computeHeaderPositions();
    }

    /**
     * A record starts a group when its formatted day differs from the previous record's. The
     * single-space seed makes record 0 a start unless its formatted day is that exact string.
     * Records of one day must be adjacent to share one header.
     */
    private void computeHeaderPositions() {
        String currentrechargeTime = " ";
        headerPositions.clear();
        for (int i = 0; i < records.size(); i++) {
            if (!currentrechargeTime.equals(TextHelper.formatGroupDate(records.get(i).tm))) {
                currentrechargeTime = TextHelper.formatGroupDate(records.get(i).tm);
                headerPositions.add(i);
            }
        }
    }

    /**
     * Swaps the map without refreshing; call notifyDataSetChanged so header totals update.
     */
    public void setTimeAmounts(Map<String, String> timeAmounts) {
        this.timeAmounts = timeAmounts;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt here so that detail taps, which call this method, and newly added records both
        // see current group starts.
        computeHeaderPositions();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra slot at records.size() is the loading row.
        return records.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Last slot: the shared loading view, whose text line is hidden once records exist.
        if (position == records.size()) {
            // 载入提示视图
            convertView = loadingView;
            if (records.size() != 0) {
                convertView.findViewById(R.id.tv_loading_view_text).setVisibility(View.GONE);
            }
        } else {
            // Final so the click listener below captures this row's record.
            final RechargeHistory record = records.get(position);
            RechargeViewHolder viewHolder;

            // A recycled view is reused only when it is a LinearLayout, assumed to carry a
            // RechargeViewHolder tag; otherwise the item layout is inflated fresh.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.history_list_item, null);

                viewHolder = new RechargeViewHolder();
                viewHolder.hourText = (TextView) convertView.findViewById(R.id.history_hh);
                viewHolder.dayText = (TextView) convertView.findViewById(R.id.history_dd);
                viewHolder.coinsText = (TextView) convertView.findViewById(R.id.history_money);
                viewHolder.rmbText = (TextView) convertView.findViewById(R.id.history_return);
                viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.history_item_data_time);
                viewHolder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_time);
                viewHolder.detailButton = convertView.findViewById(R.id.ll_show_detail_view);
                viewHolder.rootView = convertView.findViewById(R.id.rl_item_root_view);
                viewHolder.detailView = convertView.findViewById(R.id.recharge_handle_detail_view);
                viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_recharge_success_status);
                viewHolder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_show_detail);
                // The day-total block and the plus sign are set once at inflation because binding
                // below never changes them.
                convertView.findViewById(R.id.ll_title_num_coin_rootview).setVisibility(View.VISIBLE);
                viewHolder.titleCoinSignal = (TextView) convertView.findViewById(R.id.tv_title_coin_signal);
                viewHolder.titleCoinSignal.setText("+");
                viewHolder.titleCoinNum = (TextView) convertView.findViewById(R.id.tv_title_coin_num);
                viewHolder.commonCostLayout = (LinearLayout) convertView.findViewById(R.id.ll_common_cost);
                viewHolder.coinBagIcon = (ImageView) convertView.findViewById(R.id.iv_coin_bag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RechargeViewHolder) convertView.getTag();
            }

            if (records == null || records.size() == 0) {
                return convertView;
            }

            // A new listener is set on every bind so it captures this row's position and record,
            // not those from an earlier use of the recycled view. Only processing records (rs 0)
            // toggle. Tapping the open row closes it, and tapping another row moves the single
            // expanded slot there.
            viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO agent before handling it.
                    VdsAgent.onClick(this, v);
                    if (record.rs == 0) {
                        if (expandedPosition == position) {
                            expandedPosition = -1;
                        } else {
                            expandedPosition = position;
                        }
                        notifyDataSetChanged();
                    }

                }
            });

            // Reset the day bar, since a recycled row may have shown it.
            viewHolder.timeLayout.setVisibility(View.GONE);
            viewHolder.hourText.setText(TextHelper.formatHourText(records.get(position).tm));
            viewHolder.dayText.setText(TextHelper.formatDayText(records.get(position).tm));
            // The coins shown are b plus rb.
            viewHolder.coinsText.setText("" + (record.b + record.rb));// 获得币数

            // The amount is rounded to 2 decimals, half up, so 12.5 shows as 12.50.
            BigDecimal showRmb = new BigDecimal(record.getShowRmb())
                    .setScale(2, BigDecimal.ROUND_HALF_UP);// 人民币
            viewHolder.rmbText.setText(String.valueOf(showRmb));
            viewHolder.dateTimeText.setText(TextHelper.formatGroupDate(record.tm));
            // Status 0 is processing and is the only state that shows the detail icon. 1, 2 and 3
            // are success, refunding and refunded, in green with the icon hidden. Any other value
            // leaves the status text and icon as the recycled row had them.
            switch (record.rs) {
                case 0:
                    viewHolder.statusText.setTextColor(context.getResources().getColor(
                            R.color.recharge_status_processing_color));
                    viewHolder.statusText.setText(context.getResources().getString(
                            R.string.recharge_record_status_processing));
                    viewHolder.detailIcon.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.common_green));
                    viewHolder.statusText.setText(context.getResources().getString(
                            R.string.recharge_record_status_success));
                    viewHolder.detailIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.common_green));
                    viewHolder.statusText.setText(context.getResources().getString(
                            R.string.recharge_record_status_refunding));
                    viewHolder.detailIcon.setVisibility(View.GONE);

                    break;
                case 3:
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.common_green));
                    viewHolder.statusText.setText(context.getResources().getString(
                            R.string.recharge_record_status_refunded));
                    viewHolder.detailIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The arrow points up for the open row and down otherwise.
            if (position == expandedPosition) {
                viewHolder.detailView.setVisibility(View.VISIBLE);
                viewHolder.detailIcon.setBackgroundResource(R.drawable.show_detail_img_up);// 展开
            } else {
                viewHolder.detailView.setVisibility(View.GONE);
                viewHolder.detailIcon.setBackgroundResource(R.drawable.show_detail_img_down);// 收起
            }

            // Only the first row of each day shows the day bar with its total. In right-to-left
            // layout the sign follows the number, so a total of 300 shows as 300+ instead of +300.
            // A day missing from timeAmounts shows 0+ or +0.
            if (headerPositions.contains(position)) {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                if (timeAmounts.containsKey(TextHelper.formatGroupDate(records.get(position).tm))) {
                    if (MyApplication.isRtlLayout) {
                        viewHolder.titleCoinNum.setText(timeAmounts.get(TextHelper.formatGroupDate(records.get(position).tm))
                                + "+");
                    } else {
                        viewHolder.titleCoinNum.setText("+"
                                + timeAmounts.get(TextHelper.formatGroupDate(records.get(position).tm)));
                    }

                } else {
                    if (MyApplication.isRtlLayout) {
                        viewHolder.titleCoinNum.setText("0+");
                    } else {
                        viewHolder.titleCoinNum.setText("+0");
                    }

                }

            } else {
                viewHolder.timeLayout.setVisibility(View.GONE);
            }

            // RED records show the coin bag icon in place of the regular cost block.
            if ("RED".equals(record.type)) {
                viewHolder.coinBagIcon.setVisibility(View.VISIBLE);
                viewHolder.commonCostLayout.setVisibility(View.GONE);
            } else {
                viewHolder.coinBagIcon.setVisibility(View.GONE);
                viewHolder.commonCostLayout.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * true shows the end-of-data mark instead of the spinner and hides the loading row after 2000
     * ms; false hides it now. new Handler() needs a Looper on the calling thread, normally the
     * main thread.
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
     * Child views cached in the row tag for reuse.
     */
    class RechargeViewHolder {
        public TextView coinsText;// 币数

        public TextView rmbText;// RMB

        public TextView hourText;

        public TextView dayText;

        public TextView dateTimeText;// 头部文字

        public RelativeLayout timeLayout;

        public View rootView;// root view

        public View detailView;// 充值详情

        public TextView statusText;// 充值状态

        public ImageView detailIcon;// 显示详情面板图标

        public View detailButton;// 显示详情面板button

        public TextView titleCoinNum;// 头部充值

        public TextView titleCoinSignal;// 头部+符号

        public LinearLayout commonCostLayout;// 普通礼包类

        public ImageView coinBagIcon;// 红包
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
        if (records == null || records.size() <= 0) {
            return;
        }

        TextView itemDataTimeView = (TextView) headerView.findViewById(R.id.history_item_data_time);
        itemDataTimeView.setText(TextHelper.formatGroupDate(records.get(position).tm));

        TextView numCoinTextView = (TextView) headerView.findViewById(R.id.tv_title_coin_num);
        View coinRootView = headerView.findViewById(R.id.ll_title_num_coin_rootview);
        coinRootView.setVisibility(View.VISIBLE);
        TextView plusMinusView = (TextView) headerView.findViewById(R.id.tv_title_coin_signal);
        plusMinusView.setText("+");
        if (timeAmounts.containsKey(TextHelper.formatGroupDate(records.get(position).tm))) {
            if (MyApplication.isRtlLayout) {
                numCoinTextView
                        .setText(timeAmounts.get(TextHelper.formatGroupDate(records.get(position).tm)) + "+");

            } else {
                numCoinTextView.setText("+"
                        + timeAmounts.get(TextHelper.formatGroupDate(records.get(position).tm)));
            }

        } else {
            if (MyApplication.isRtlLayout) {
                numCoinTextView.setText("0+");
            } else {
                numCoinTextView.setText("+0");
            }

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
