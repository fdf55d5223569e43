/*
 * Inflates one pager page that holds up to three charge cards and binds each card from a
 * ChargeItem. Each card gets click forwarding, the best tag, the price, the coin amount and an
 * extra line for a coupon or bonus coins. createRowView inflates the layout, bindItems assigns
 * items to the three slots (mirrored in RTL), and bindItem fills each slot, calling bindCoupon
 * when the item carries a coupon.
 */
package com.sysadex.sevennujoom.android.recharge.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.List;

public class FastChargeRowBuilder {

    ChargeItemSelectListener listener;

    /**
     * Formats rate coupon bonuses with one decimal place.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.0");

    public void setListener(ChargeItemSelectListener l) {
        this.listener = l;
    }

    public View createRowView(List<ChargeItem> items) {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_fast_recharge_iitem, null);
        bindItems(view, items);
        return view;
    }

    /**
     * An empty list leaves the inflated layout unbound. In RTL the first and last slots swap, so
     * item 0 sits in fast_item_2 and item 2 in fast_item_0. Unused slots are made INVISIBLE rather
     * than GONE, so they still take up layout space.
     */
    void bindItems(View view, List<ChargeItem> items) {
        if (items.size() < 1) {
            return;
        }

        View firstView = view.findViewById(R.id.fast_item_0);
        View middleView = view.findViewById(R.id.fast_item_1);
        View endView = view.findViewById(R.id.fast_item_2);
        if (MyApplication.isRtlLayout) {
            firstView = view.findViewById(R.id.fast_item_2);
            endView = view.findViewById(R.id.fast_item_0);
        }
        bindItem(firstView, items.get(0));
        if (items.size() > 1) {
            middleView.setVisibility(View.VISIBLE);
            bindItem(middleView, items.get(1));
        } else {
            middleView.setVisibility(View.INVISIBLE);
        }
        if (items.size() > 2) {
            endView.setVisibility(View.VISIBLE);
            bindItem(endView, items.get(2));
        } else {
            endView.setVisibility(View.INVISIBLE);
        }
    }

    void bindItem(View v, final ChargeItem item) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to VdsAgent, then forwards the item to the listener; nothing is
                // forwarded when no listener is set.
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onChargeItemSelected(item);
                }
            }
        });
        // charge tag
        View tag = v.findViewById(R.id.img_fast_tag_best);
        if (item.best) {
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        // price
        TextView priceText = (TextView) v.findViewById(R.id.text_fast_price);
        priceText.setText(item.price());

        // coin card
        TextView coinText = (TextView) v.findViewById(R.id.text_fast_coins);
        coinText.setText(item.balance + "");

        // coupon
        View retLayout = v.findViewById(R.id.ll_fast_extra);
        // A coupon takes priority over bonus coins. otherBalance is shown as " + n" only when
        // hasCoupon is false and otherBalance is positive.
        if (item.hasCoupon) {
            retLayout.setVisibility(View.VISIBLE);
            bindCoupon(retLayout, item);
        } else if (item.otherBalance > 0) {
            retLayout.setVisibility(View.VISIBLE);
            TextView retText = (TextView) v.findViewById(R.id.text_fast_return_coin);
            retText.setText(" + " + item.otherBalance);
        } else {
            retLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the currently selected coupon rather than anything stored on the item, and hides the
     * extra line if no coupon is selected. A rate coupon shows balance times rate, so 100 coins at
     * rate 0.5 shows "50.0". An add coupon shows the coupon's balance field.
     */
    void bindCoupon(View v, ChargeItem item) {
        Coupon coupon = CouponManager.getInstance().getSelectedCoupon();
        if (coupon == null) {
            v.setVisibility(View.GONE);
            return;
        }
        if (coupon.typeForRate()) {
            TextView retText = (TextView) v.findViewById(R.id.text_fast_return_coin);
            retText.setText(priceFormat.format(item.balance * coupon.rate));
        } else if (coupon.typeForAdd()) {
            TextView retText = (TextView) v.findViewById(R.id.text_fast_return_coin);
            retText.setText(" + " + coupon.balance);
        }
    }

    public interface ChargeItemSelectListener {
        void onChargeItemSelected(ChargeItem item);
    }
}
