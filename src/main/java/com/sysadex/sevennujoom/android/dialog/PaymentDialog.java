/*
 * Lets the user pick one of three price packages for an item, then either buy it or, when the
 * balance is too low, go to recharge. The constructor stores the item and its packages. onCreate
 * binds the views and preselects the first package, and selectItem uses the user's balance to
 * decide whether the main button reads buy or recharge. buy reads that label to choose between
 * opening recharge and sending a purchase request. Recharge goes through the chat EventSender when
 * one is present, otherwise through the LiveShow activity. A successful purchase updates the
 * cached user and is reported through PaymentCallback before the dialog closes.
 */
package com.sysadex.sevennujoom.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.PaymentResult;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.biz.ShopRequests;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.LiveEvents;
import com.sysadex.sevennujoom.android.tracking.page.ChatPageTracker;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.RoomLevelMessage;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.shop.bean.PricePackageBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class PaymentDialog extends Dialog implements View.OnClickListener {

    TextView tipsText;
    TextView price1Text;
    TextView price2Text;
    TextView price3Text;
    TextView days1Text;
    TextView days2Text;
    TextView days3Text;
    TextView cancelButton;
    TextView buyButton;
    FrameLayout item1Layout;
    FrameLayout item2Layout;
    FrameLayout item3Layout;
    ProgressBar loadingBar;
    Context context;
    /**
     * When non-null, the dialog runs inside chat and recharge requests go through it. When null,
     * context is cast to LiveShow.
     */
    EventSender chatController;

    /**
     * After a purchase, 1 updates the user's headgear and 2 the user's face list. It is passed to
     * the buy request as is.
     */
    int payType = 0;
    int goodsId = 0;
    /**
     * 0-based index into packages of the highlighted item.
     */
    int selectedIndex = 0;

    /**
     * Package sent with the buy request; set by selectItem only when packages is non-null.
     */
    PricePackageBean selectedPackage;
    List<PricePackageBean> packages;
    PaymentCallback callback = null;

    /**
     * packages may be null or empty, in which case show refuses to open the dialog.
     */
    public PaymentDialog(@NonNull Context context, EventSender chatController, int payType, int goodsId, List<PricePackageBean> packages, PaymentCallback callback) {
        super(context, R.style.sv_loaddialog);
        this.context = context;
        this.chatController = chatController;
        this.payType = payType;
        this.goodsId = goodsId;
        this.packages = packages;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before fillPrices, which writes into them and calls selectItem.
        setContentView(R.layout.dialog_payment);
        initViews();
        fillPrices();
    }


    void initViews() {
        item1Layout = (FrameLayout) findViewById(R.id.fl_item1);
        item1Layout.setOnClickListener(this);
        item2Layout = (FrameLayout) findViewById(R.id.fl_item2);
        item2Layout.setOnClickListener(this);
        item3Layout = (FrameLayout) findViewById(R.id.fl_item3);
        item3Layout.setOnClickListener(this);

        price1Text = (TextView) findViewById(R.id.tv_price1);
        price2Text = (TextView) findViewById(R.id.tv_price2);
        price3Text = (TextView) findViewById(R.id.tv_price3);

        days1Text = (TextView) findViewById(R.id.tv_days1);
        days2Text = (TextView) findViewById(R.id.tv_days2);
        days3Text = (TextView) findViewById(R.id.tv_days3);

        tipsText = (TextView) findViewById(R.id.tv_tips);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        loadingBar = (ProgressBar) findViewById(R.id.progress_loading);
        buyButton.setOnClickListener(this);

        // In RTL layouts the three item rows are flipped explicitly.
        if (MyApplication.isRtlLayout) {
            findViewById(R.id.ll_item1).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            findViewById(R.id.ll_item2).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            findViewById(R.id.ll_item3).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }


    }


    private void fillPrices() {

        // Labels are filled only for exactly three packages; with any other count the inflated
        // text stays.
        if (packages != null && packages.size() == 3) {
            price1Text.setText(TextHelper.formatNumber(packages.get(0).currentBalance));
            price2Text.setText(TextHelper.formatNumber(packages.get(1).currentBalance));
            price3Text.setText(TextHelper.formatNumber(packages.get(2).currentBalance));

            // Each days label formats the package num into the payment_dialog_days string.
            days1Text.setText(String.format(getContext().getResources().getString(R.string.payment_dialog_days), packages.get(0).num));
            days2Text.setText(String.format(getContext().getResources().getString(R.string.payment_dialog_days), packages.get(1).num));
            days3Text.setText(String.format(getContext().getResources().getString(R.string.payment_dialog_days), packages.get(2).num));
        }
        // Item 1 is preselected. selectItem reads packages.get(0) when the list holds at least one
        // entry.
        selectItem(1);
    }

    @Override
    public void show() {
        // With no packages the dialog never opens, so onCreate and its view binding do not run.
        if (packages == null || packages.size() == 0) { //价格加载有问题,提示无法购买
            ToastHelper.showSingleToastResource(R.string.request_failed);
        } else {
            super.show();
            // The window size is set after super.show(), once the window exists. The width leaves
            // 40dp on each side: on a 1080px screen at 3x density that is 1080 - 120 - 120 =
            // 840px. The height is fixed at 355dp.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dipToPxTyped(40.0F) - ScreenUtils.dipToPxTyped(40.0F);
            layoutParams.height = ScreenUtils.dipToPxTyped(355.0F);
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_item1:
                selectItem(1);
                break;
            case R.id.fl_item2:
                selectItem(2);
                break;
            case R.id.fl_item3:
                selectItem(3);
                break;
            case R.id.tv_buy:
                buy();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * index is 1-based (1 to 3) and is stored as the 0-based selectedIndex. An index beyond the
     * packages held is ignored.
     */
    private void selectItem(int index) {
        if (packages != null && index > packages.size()) {
            return;
        }
        // All three backgrounds are reset before the chosen one is marked, so exactly one item
        // looks selected.
        FrameLayout[] itemViews = new FrameLayout[]{item1Layout, item2Layout, item3Layout};

        for (FrameLayout view : itemViews) {
            view.setBackground(getContext().getResources().getDrawable(R.drawable.bg_payment_dialog_item_normal));
        }

        itemViews[index - 1].setBackground(getContext().getResources().getDrawable(R.drawable.bg_payment_dialog_item_selected));

        selectedIndex = index - 1;
        if (packages != null) {
            selectedPackage = packages.get(selectedIndex);
            if (selectedPackage != null) {
                // Example: an amount of 500 against a price of 800 shows the lack tip and the
                // recharge label. An amount of 800 clears the tip and reads buy, because the test
                // is strictly less than.
                if (MyApplication.getCurrentUser().getAmountNum() < selectedPackage.currentBalance) {
                    tipsText.setText(R.string.payment_balance_lack);
                    buyButton.setText(R.string.recharge);
                } else {
                    tipsText.setText("");
                    buyButton.setText(R.string.payment_buy);
                }
            }
        }
    }

    private void buy() {
        // The tracking event depends on whether the dialog runs in chat or in a live show.
        if (chatController != null) {
            ChatPageTracker.openHeadgearBuy();
        } else {
            LiveEvents.headgearBuy();
        }

        // The label set by selectItem decides the path, so a recharge label never sends a
        // purchase.
        if (TextUtils.equals(buyButton.getText(), getContext().getResources().getString(R.string.recharge))) {
            if (chatController != null) {
                chatController.sendEvent(new RoomLevelMessage(0));
            } else {
                ((LiveShow) context).showRechargePanel(0);
            }
            dismiss();
        } else {
            // A purchase needs a selected package and a signed-in user; otherwise the tap does
            // nothing.
            if (selectedPackage == null || MyApplication.getCurrentUser() == null) {
                return;
            }
            // The button stays disabled until the request answers, so repeated taps cannot send a
            // second purchase meanwhile.
            loadingBar.setVisibility(View.VISIBLE);
            buyButton.setEnabled(false);
            // Arguments are the pay type, goods id, package id, a fixed 0 and the package price.
            ShopRequests.buildBuyRequest(payType, goodsId, selectedPackage.id, 0, selectedPackage.currentBalance).execute(new BeanCallback<PaymentResult>(PaymentResult.class) {
                @Override
                protected void onSuccess(PaymentResult result) {
                    loadingBar.setVisibility(View.GONE);
                    buyButton.setEnabled(true);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            //支付成功
                            ToastHelper.showToastResource(R.string.payment_success);
                            //更新金币数
                            if (MyApplication.getCurrentUser() != null && result.getDataInfo() != null) {
                                // The returned balance is subtracted from the cached one: a cached
                                // 1000 and a returned 300 leave 700.
                                long newBalance = MyApplication.getCurrentUser().getBalance() - result.getDataInfo().getBalance();
                                MyApplication.getCurrentUser().setBalance(newBalance);
                                if (payType == 1) {
                                    //更新本地User记录的头饰
                                    ShopManager.getInstance().loadShopData();
                                    // A missing headgear record is created before its id and
                                    // deadline are written.
                                    if (MyApplication.getCurrentUser().headGear == null) {
                                        MyApplication.getCurrentUser().headGear = new User.HeadgearBean();
                                    }
                                    MyApplication.getCurrentUser().headGear.setId(goodsId);
                                    if (result.getDataInfo().getAllInfo() != null) {
                                        MyApplication.getCurrentUser().headGear.deadlineTime = result.getDataInfo().getAllInfo().getDeadlineTime();
                                    }
                                } else if (payType == 2) {
                                    // The goods id is added only once, and a user without a face
                                    // list is left unchanged.
                                    if (MyApplication.getCurrentUser() != null && MyApplication.getCurrentUser().faceList != null && !MyApplication.getCurrentUser().faceList.contains(goodsId)) {
                                        MyApplication.getCurrentUser().faceList.add(goodsId);
                                    }
                                }
                            }
                            //通知状态改变
                            notifyResult(200, result.getDataInfo());

                        } else if (result.getCode() == ShopRequests.DEFAULT_LIMIT) {
                            //金币不足
                            tipsText.setText(R.string.payment_balance_lack);
                        } else if (result.getCode() == ShopRequests.CODE_SIX_ZERO_SIX) {
                            //商品已下架
                            ToastHelper.showToastResource(R.string.payment_goods_remove);
                            // Removed goods close the dialog with code 201. A lack-of-balance
                            // answer leaves the dialog open with the tip. Any other code only
                            // restores the button.
                            notifyResult(201, result.getDataInfo());
                        }
                    }
                }

                @Override
                protected void onError() {
                    // A failed request only hides the spinner and re-enables the button; the
                    // dialog stays open.
                    loadingBar.setVisibility(View.GONE);
                    buyButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * 支付结果回调
     *
     * @param code 200: 支付成功; 201: 商品已下架
     * @param dataInfo 支付结果数据
     */
    private void notifyResult(int code, PaymentResult.DataInfoBean dataInfo) {
        // callback may be null; the dialog is dismissed either way.
        if (callback != null) {
            callback.onPaymentResult(code, dataInfo);
        }
        dismiss();
    }

    /**
     * Receives a purchase outcome just before the dialog closes.
     */
    public interface PaymentCallback {
        /**
         * 支付结果
         *
         * @param code 200: 支付成功; 201: 商品已下架
         * @param dataInfo 支付结果对象
         */
        void onPaymentResult(int code, PaymentResult.DataInfoBean dataInfo);
    }
}
