/*
 * Lists the user's expressions in a load-more RecyclerView. Rows that are in use show their expiry
 * date and a renew label; the others show the first price package and a buy label. Rows are
 * created and filled through LoadMoreAdapter's createItemViewHolder and bindItemViewHolder hooks,
 * reading from shownItems. A tap on a row opens the expression detail screen through
 * ExpressionItemClickListener and openRenew. A tap on the buy text builds a PaymentBean through
 * ExpressionBuyClickListener and openPayment, then starts PaymentActivity.
 */
package com.sysadex.sevennujoom.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.PaymentActivity;
import com.sysadex.sevennujoom.android.bean.PaymentBean;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EmoticonListPageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.DateUtils;
import com.sysadex.sevennujoom.android.util.NumberFormatter;
import com.sysadex.sevennujoom.chat.widget.swiperefresh.LoadMoreAdapter;
import com.sysadex.sevennujoom.shop.activities.ExpressionListActivity;
import com.sysadex.sevennujoom.shop.bean.ExpressionListBean;

import java.util.Date;
import java.util.List;

public class ExpressionListAdapter extends LoadMoreAdapter<ExpressionListBean.ListBean> {

    /**
     * Typed host, used for colours, the detail-screen launch and PaymentActivity.start.
     */
    private ExpressionListActivity activity;
    /**
     * Count and binding read only shownItems, not the list handed to the superclass.
     */
    private List<ExpressionListBean.ListBean> shownItems;

    /**
     * The same list starts out as both the superclass list and shownItems; after setItems the two
     * can differ.
     */
    public ExpressionListAdapter(boolean loadMoreEnabled, ExpressionListActivity activity, List<ExpressionListBean.ListBean> items) {
        super(loadMoreEnabled, activity, items);
        this.activity = activity;
        this.shownItems = items;
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
    public void setItems(List<ExpressionListBean.ListBean> items) {
        this.shownItems = items;
    }


    @Override
    public int getItemCount() {
        // shownItems must not be null.
        return shownItems.size();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_expression_list, parent, false);
        return new ExpressionViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExpressionViewHolder) holder).bind(shownItems.get(position), position);
    }

    /**
     * Views are looked up once in the constructor and refilled by bind for each position, so each
     * branch of bind has to set every view it relies on.
     */
    class ExpressionViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView timeText;
        TextView timeTitle;
        ImageView headgearIcon;
        LinearLayout moneyLayout;
        LinearLayout timeLayout;
        TextView priceText;
        TextView oldPriceText;
        TextView buyText;
        View itemRoot;

        public ExpressionViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            timeTitle = (TextView) itemView.findViewById(R.id.tv_time_title);
            headgearIcon = (ImageView) itemView.findViewById(R.id.iv_headgear);
            moneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_money);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.ll_time);
            priceText = (TextView) itemView.findViewById(R.id.esi_tv_money);
            oldPriceText = (TextView) itemView.findViewById(R.id.esi_tv_money_old);
            buyText = (TextView) itemView.findViewById(R.id.tv_buy);
        }

        public void bind(ExpressionListBean.ListBean item, int position) {
            nameText.setText(item.goodBaseInfo.name);
            // Loading through the application instance ties the image request to the application's
            // lifetime rather than the activity's.
            Glide.with(MyApplication.getInstance()).load(ApiConstants.resolveUrl(item.goodBaseInfo.gifPic)).into(headgearIcon);
            // 1 is the only in-use value; every other value, including 0, goes to the purchase
            // branch.
            switch (item.inUse) {
                case 1://使用中
                    moneyLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.VISIBLE);
                    buyText.setText(R.string.renew);

                    // Hours left are truncated. With 30 hours left the text is grey. With 24 hours
                    // 50 minutes left the result is 24, so it turns red. After expiry the value is
                    // negative, which is also red.
                    if ((item.expiredTime - System.currentTimeMillis()) / (60 * 60 * 1000) <= 24) {
                        timeTitle.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                        timeText.setTextColor(activity.getResources().getColor(R.color.c_ff4242));
                    } else {
                        timeTitle.setTextColor(activity.getResources().getColor(R.color.sv_drafts_des));
                        timeText.setTextColor(activity.getResources().getColor(R.color.sv_drafts_des));
                    }

                    timeText.setText(DateUtils.formatDate(new Date(item.expiredTime)));

                    break;
                default:  //未使用

                    moneyLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.GONE);
                    buyText.setText(R.string.Buy);

                    // Only the first price package is shown. With a null or empty list, the price
                    // texts keep whatever they held before.
                    if (item.pricePackages != null) {
                        if (item.pricePackages.size() > 0) {
                            priceText.setText(NumberFormatter.format(item.pricePackages.get(0).currentBalance));
                            // OR-ing the flag keeps the other paint flags, and setting it again on
                            // later binds changes nothing.
                            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            oldPriceText.setText(NumberFormatter.format(item.pricePackages.get(0).originalBalance));
                        }
                    }
                    break;
            }

            // Both listeners are rebuilt on every bind, so clicks act on the item this row shows
            // now.
            itemRoot.setOnClickListener(new ExpressionItemClickListener(this, item));
            buyText.setOnClickListener(new ExpressionBuyClickListener(this, item));
        }

        /**
         * Records the details click, then opens the detail screen for this item, passing 201 to
         * IntentLauncher.
         */
        final void openRenew(ExpressionListBean.ListBean item, View view) {
            EmoticonListPageEvents.clickDetails();

            IntentLauncher.openExpressionDetail(activity, item, 201);
        }

        final void openPayment(ExpressionListBean.ListBean item, View view) {
            EmoticonListPageEvents.clickGoBuy();

            // The payment screen receives every price package, not only the first one shown in the
            // row, plus the good id, name, picture, autoPay, etype and eid.
            PaymentBean bean = new PaymentBean(item.gid,
                    item.goodBaseInfo.name,
                    item.goodBaseInfo.gifPic,
                    item.autoPay,
                    item.etype,
                    item.eid,
                    item.pricePackages);
            PaymentActivity.start(activity, bean);
        }

    }
}
