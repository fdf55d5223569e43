/*
 * Shows an in-room quick recharge panel and runs a purchase through the Google Pay channel. A room
 * event with code 2900, or an activity result carrying an order number, opens the panel. Picking
 * an item in the panel builds a RechargeOrder and hands it to the channel, with this object as the
 * order callback. The callbacks close the progress dialog and show a result dialog on the UI
 * thread. onActivityResult and onBackPressed return true when the panel consumed the result or the
 * back press.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeItem;
import com.sysadex.sevennujoom.android.bean.Coupon;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder.RechargeCallback;
import com.sysadex.sevennujoom.android.recharge.payment.GooglePayChannel;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeRowBuilder.ChargeItemSelectListener;
import com.sysadex.sevennujoom.android.recharge.view.FastChargeView;
import com.sysadex.sevennujoom.android.events.ChatRoomPageEvents;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.RoomStore;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.chat.b.Checkable;

public class FastRechargePanel implements RechargeCallback, Checkable, EventListener
{

    private Activity activity;

    private EventSender chatEventBus;

    private LinearLayout container;

    /**
     * Built on the first showRechargeView and reused after that; it stays null until the panel has
     * been shown once.
     */
    private FastChargeView rechargeView;

    /**
     * Created lazily on first display; startPurchase does nothing while it is null.
     */
    private GooglePayChannel rechargeManager;

    public FastRechargePanel(Activity activity, EventSender chatEventBus)
    {
        this.activity = activity;
        this.chatEventBus = chatEventBus;
        // The host activity's layout must contain fast_recharge_parent; every display replaces
        // this layout's children.
        container = activity.findViewById(R.id.fast_recharge_parent);
    }

    /**
     * orderNum is passed straight to refreshPage; callers supply either a room message code or a
     * shortfall computed from an order amount.
     */
    private void showRechargeView(int orderNum)
    {
        ChatRoomPageEvents.clickRecharge();
        // Inventory is queried only once, when the channel is first created; later displays reuse
        // the same channel.
        if(rechargeManager == null)
        {
            rechargeManager = new GooglePayChannel();
            rechargeManager.queryInventory();
        }

        // 创建视图
        if(rechargeView == null)
        {
            rechargeView = new FastChargeView(new ChargeItemSelectListener()
            {
                @Override
                public void onChargeItemSelected(ChargeItem item)
                {
                    startPurchase(item);
                }
            });
        }

        // Each display clears the container and adds a newly created view from the reused
        // FastChargeView, filling the container (-1 is match_parent for both width and height).
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.addView(rechargeView.createView(activity), new LinearLayout.LayoutParams(-1, -1));
        rechargeView.refreshPage(orderNum);
    }

    /**
     * 启动一个购买请求
     * @param item 选中的充值项
     */
    private void startPurchase(ChargeItem item)
    {
        // Nothing happens until showRechargeView has created the channel.
        if(rechargeManager != null)
        {
            String sessionId = RoomStore.getRoomId();
            String showRmb = item.getShowRmb() + "";
            String balanceId = item.balanceId + "";
            String tName = "";
            Coupon coupon = CouponManager.getInstance().getSelectedCoupon();
            int couponId = 0;
            // The selected coupon applies only when its money equals the item's balance or is 0.
            // For example, a 100 coupon on a 100-balance item sends its ticketId, while on a
            // 200-balance item couponId stays 0.
            if(coupon != null && (coupon.money == item.balance || coupon.money == 0))
            {
                couponId = coupon.ticketId;
            }
            RechargeOrder order = new RechargeOrder(sessionId, "google", showRmb, balanceId, tName, "", couponId);
            order.activity = activity;
            order.callback = this;
            // Money is the sum of both balances as text; for example, 100 + 20 gives "120".
            order.money = String.valueOf((item.balance + item.otherBalance));
            order.countryId = item.balance;
            // The order is marked completed before it is handed to the channel. The progress
            // dialog opened afterwards stays up until one of the callbacks closes it.
            order.markCompleted();
            rechargeManager.createOrder(order);
            CustomProgress.getInstance().createProgress(activity);
        }
    }

    /**
     * Returns true for request codes 1 and 2001 whatever the outcome; any other code returns true
     * only if the payment channel handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled = true;
        if(requestCode == 1)
        {
            if(105 == resultCode)
            {
                // Only result code 105 is acted on, and the panel opens with the shortfall; for
                // example, order_num 500 with a current amount of 320 gives 180.
                int orderNum = data.getIntExtra("order_num", 0);
                if(orderNum > 0)
                {
                    showRechargeView((int) (orderNum - MyApplication.getCurrentUser().getAmountNum()));
                }
            }
        }
        else if(requestCode == 2001)
        {
            // A missing intent or a non-positive coupon id refreshes the items with -2 instead of
            // an id.
            int couponId = 0;
            if(data != null)
            {
                couponId = data.getIntExtra(CouponManager.KEY_COUPON_ID, 0);
            }
            if(couponId > 0)
            {
                rechargeView.updateItems(couponId, RoomStore.micCount);
            }
            else
            {
                rechargeView.updateItems(-2, RoomStore.micCount);
            }
        }
        else
        {
            if(rechargeManager != null)
            {
                if(rechargeManager.onActivityResult(requestCode, resultCode, data))
                    return true;
            }
            handled = false;
        }
        return handled;
    }

    @Override
    public void onCreateFailed(RechargeOrder order)
    {
        // Each callback posts its work with runOnUiThread because it touches dialogs and views.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CustomProgress.getInstance().closeProgress();
            }
        });
    }

    @Override
    public void onSuccess(final RechargeOrder order)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(rechargeView != null)
                    rechargeView.hide();
                CustomProgress.getInstance().closeProgress();
                // The last argument to showInputDialog is 0 here on success and 1 in
                // onPurchaseFailed.
                DialogUtils.showInputDialog(activity, order.tradNo, order.amount, order.money, 0);
            }
        });
    }

    @Override
    public void onPurchaseFailed(final RechargeOrder order)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CustomProgress.getInstance().closeProgress();
                DialogUtils.showInputDialog(activity, order.tradNo, order.amount, order.money, 1);
            }
        });
    }

    @Override
    public void onRechargeStart()
    {
        // Once the purchase flow starts, only the progress dialog is closed.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CustomProgress.getInstance().closeProgress();
            }
        });

    }

    @Override
    public void onEvent(Event event)
    {
        // Only code 2900 is handled: the event is cast to RoomLevelMessage, and its code is used
        // as the order number that opens the panel.
        switch(event.getCode())
        {
            case 2900:
                handleRechargeMessage((RoomLevelMessage) event);
                break;
            default:
                break;
        }
    }

    private void handleRechargeMessage(RoomLevelMessage message)
    {
        showRechargeView(message.code);
    }

    @Override
    public boolean onBackPressed()
    {
        // Back is consumed only while the panel is showing, and consuming it hides the panel.
        if(rechargeView != null && rechargeView.isShowing())
        {
            rechargeView.hide();
            return true;
        }
        return false;
    }
}
