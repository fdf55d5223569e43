/*
 * Opens with a good passed as JSON and lists one row per price package, keeping the picked package
 * in selectedPackage. Picking a row changes the button to recharge when the user's coins are below
 * that package's price. A tap on the button then opens login, opens the recharge channel, or sends
 * the buy request. While the request runs, the progress bar shows and the button is disabled until
 * the callback returns.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.PaymentBean;
import com.sysadex.sevennujoom.android.bean.PaymentResult;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.callback.BeanCallback;
import com.sysadex.sevennujoom.shop.bean.PricePackageBean;
import com.sysadex.sevennujoom.android.biz.ShopRequests;

/**
 * Buys a shop good (a card background or an emoji pack) from the shop lists: shows the good and
 * its price packages; the chosen package is bought with coins, or the recharge page opens when the
 * balance is short. Finishes with RESULT_OK once bought.
 */
public class PaymentActivity extends BaseActivity {

    private static final String EXTRA_PAYMENT = "payment";

    private PaymentBean payment;
    private PricePackageBean selectedPackage;
    private LinearLayout packagesLayout;
    private TextView tipsText;
    private TextView buyButton;
    private ProgressBar loadingBar;

    /**
     * Passes the bean as a JSON string extra. From an Activity it starts for a result with request
     * code 0. Any other Context needs FLAG_ACTIVITY_NEW_TASK to start an activity and gets no
     * result back.
     */
    public static void start(Context context, PaymentBean bean) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(EXTRA_PAYMENT, JSON.toJSONString(bean));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(EXTRA_PAYMENT);
        payment = json == null ? null : JSON.parseObject(json, PaymentBean.class);
        // A missing, unreadable or package-less good closes the screen with a toast, so at least
        // one package exists for the first selection below.
        if (payment == null || payment.pricePackages == null || payment.pricePackages.isEmpty()) {
            ToastHelper.showSingleToastResource(R.string.request_failed);
            finish();
            return;
        }
        setContentView(R.layout.activity_payment);
        tvTitle.setText(getString(R.string.payment_buy));
        SimpleDraweeView picView = (SimpleDraweeView) findViewById(R.id.sdv_payment_pic);
        // A card background's own picture is used in place of the general pic when cardBgInfo is
        // present.
        String pic = payment.cardBgInfo != null ? payment.cardBgInfo.cardBgUrl : payment.pic;
        if (!TextUtils.isEmpty(pic)) {
            ImageUtils.loadUrl(picView, ApiConstants.resolveUrl(pic));
        }
        ((TextView) findViewById(R.id.tv_payment_name)).setText(payment.name);
        packagesLayout = (LinearLayout) findViewById(R.id.ll_payment_packages);
        tipsText = (TextView) findViewById(R.id.tv_payment_tips);
        loadingBar = (ProgressBar) findViewById(R.id.progress_payment);
        buyButton = (TextView) findViewById(R.id.tv_payment_buy);
        // Taps reach onClick below, which passes them to BaseActivity first.
        buyButton.setOnClickListener(this);
        for (int i = 0; i < payment.pricePackages.size(); i++) {
            final PricePackageBean bean = payment.pricePackages.get(i);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_payment_package, packagesLayout, false);
            // Each row shows the day-count text for num, two spaces, then the formatted price
            // (currentBalance).
            item.setText(String.format(getString(R.string.payment_dialog_days), bean.num) + "  "
                    + TextHelper.formatNumber(bean.currentBalance));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPackage(v, bean);
                }
            });
            packagesLayout.addView(item);
        }
        // The first package starts selected, so the button label and tips match a real choice
        // before any tap.
        selectPackage(packagesLayout.getChildAt(0), payment.pricePackages.get(0));
    }

    /**
     * Marks only the tapped row as selected, comparing views by identity, then sets the label.
     * With no user, or with 500 coins against a price of 800, the tips show the balance lack and
     * the button reads recharge.
     */
    private void selectPackage(View itemView, PricePackageBean bean) {
        for (int i = 0; i < packagesLayout.getChildCount(); i++) {
            packagesLayout.getChildAt(i).setSelected(packagesLayout.getChildAt(i) == itemView);
        }
        selectedPackage = bean;
        if (MyApplication.getCurrentUser() == null || MyApplication.getCurrentUser().getAmountNum() < bean.currentBalance) {
            tipsText.setText(R.string.payment_balance_lack);
            buyButton.setText(R.string.recharge);
        } else {
            tipsText.setText("");
            buyButton.setText(R.string.payment_buy);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_payment_buy) {
            buy();
        }
    }

    private void buy() {
        if (MyApplication.getCurrentUser() == null) {
            IntentLauncher.openLogin(this);
            return;
        }
        // The button label carries the decision made in selectPackage, so a recharge label opens
        // recharging instead of buying.
        if (TextUtils.equals(buyButton.getText(), getString(R.string.recharge))) {
            IntentLauncher.openRechargeChannel(this);
            return;
        }
        // Progress shows and the button stays disabled until a callback enables it again, so a
        // second tap cannot send the request twice.
        loadingBar.setVisibility(View.VISIBLE);
        buyButton.setEnabled(false);
        ShopRequests.buildBuyRequest(payment.category, payment.gid, selectedPackage.id, payment.autoPay,
                selectedPackage.currentBalance).execute(new BeanCallback<PaymentResult>(PaymentResult.class) {
            @Override
            protected void onSuccess(PaymentResult result) {
                loadingBar.setVisibility(View.GONE);
                buyButton.setEnabled(true);
                // A null result only restores the button, and the screen stays open.
                if (result == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    ToastHelper.showToastResource(R.string.payment_success);
                    if (result.getDataInfo() != null) {
                        MyApplication.getCurrentUser().setBalance(MyApplication.getCurrentUser().getBalance() - result.getDataInfo().getBalance());
                    }
                    setResult(RESULT_OK);
                    finish();
                } else if (result.getCode() == ShopRequests.DEFAULT_LIMIT) {
                    tipsText.setText(R.string.payment_balance_lack);
                } else if (result.getCode() == ShopRequests.CODE_SIX_ZERO_SIX) {
                    ToastHelper.showToastResource(R.string.payment_goods_remove);
                    finish();
                }
            }

            @Override
            protected void onError() {
                loadingBar.setVisibility(View.GONE);
                buyButton.setEnabled(true);
            }
        });
    }
}
