/*
 * Runs a web-based recharge inside a WebView and turns the page's redirects into payment outcomes.
 * onCreate reads the order details from the intent extras and sets up the WebView client. For web
 * pay types it then calls startRecharge, which builds a RechargeOrder and a payment channel that
 * shares the WebView. As the page navigates, shouldOverrideUrlLoading picks a handler by payType:
 * a URL under the channel's return or callback address is either parsed for a result code or
 * triggers a receipt submission. Results end in an input dialog, and the activity finishes when a
 * user_recharge_success broadcast arrives.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.bean.ChargeChannel;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.recharge.LastRechargeStore;
import com.sysadex.sevennujoom.android.recharge.RechargeCallbackHolder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.payment.PayssionChannel;
import com.sysadex.sevennujoom.android.recharge.payment.RechargeProcess;
import com.sysadex.sevennujoom.android.recharge.payment.WebCallbackChannel;
import com.sysadex.sevennujoom.android.util.AmountReporter;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.Logger;

public class WebPayActivity extends BaseActivity implements RechargeCallbackHolder.RechargeCallback {
    public static final String KEY_ID = "id";
    public static final String KEY_MON = "mon";
    public static final String KEY_PAY_TYPE = "pay_type";
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_CURRENCY = "currency";
    public static final String KEY_BALANCE = "balance";
    /**
     * Order fields copied from the intent extras in onCreate; mon is also passed to every result
     * dialog.
     */
    private String orderId, mon, payType, provider, currency;
    WebView webView;
    /**
     * Read from the KEY_BALANCE extra; startRecharge stores it in the order's countryId.
     */
    private int balance;
    /**
     * Coin amount from the gainCoin extra; it becomes the order's money string and the amount
     * shown by the channel callbacks and by failed results.
     */
    private long coinAmount;
    private int ticketId = 0;
    private int roomId;
    private String rechargeCode;
    private int fromType;
    /**
     * Assigned only in startRecharge: mk gets a WebCallbackChannel and every other pay type gets a
     * PayssionChannel, which is what the casts in the redirect handlers rely on.
     */
    private RechargeProcess channel;
    View progressView;

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        // Only this action, registered in addBroadCastAction, closes the screen; other actions are
        // left to the base class.
        if ("user_recharge_success".equals(intent.getAction())) {

            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; fromType falls back to 0, and the other int and
        // long keys also give 0 when absent.
        Bundle intent = getIntent().getExtras();
        orderId = intent.getString(WebPayActivity.KEY_ID);
        mon = intent.getString(WebPayActivity.KEY_MON);
        payType = intent.getString(WebPayActivity.KEY_PAY_TYPE);
        provider = intent.getString(WebPayActivity.KEY_PROVIDER);
        currency = intent.getString(WebPayActivity.KEY_CURRENCY);
        balance = intent.getInt(WebPayActivity.KEY_BALANCE);
        roomId = intent.getInt("roomId");
        coinAmount = intent.getLong("gainCoin");
        ticketId = intent.getInt("ticketId");
        rechargeCode = intent.getString("rechargeCode");
        fromType = intent.getInt("fromType", 0);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.cashu);
        progressView = findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webV);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL; returning false, as for
                // any pay type not listed here, lets it load normally.
                if ("gpay".equals(payType) || "onecard".equals(payType) || "cashu".equals(payType)) {
                    return handleRedirectUrl(view, url);
                } else if ("mk".equals(payType)) {
                    return handleMkRedirect(view, url);
                }
                return false;

            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, SslError error) {
                // The SSL error handler is passed to the dialog, so whether the load proceeds or
                // is cancelled is settled there.
                DialogUtils.showSslErrorDialog(WebPayActivity.this, handler);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress view is shown on each page start and hidden on each finish,
                // redirects included.
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressView.setVisibility(View.GONE);
            }
        });
        // Only web pay types start a recharge; for the others channel stays unset.
        if (ChargeChannel.isWebpay(payType)) {
            startRecharge();
        }

    }

    private boolean handleRedirectUrl(WebView view, String url) {
        // For gpay, a redirect under the return URL is parsed for the result; for onecard and
        // cashu it submits the channel's receipt instead. An empty return URL fails the order at
        // once and consumes the navigation, and any other URL returns false and loads as usual.
        String webCallbackUrl = ((PayssionChannel) channel).getReturnUrl();
        boolean isHandle = false;
        if (TextUtils.isEmpty(webCallbackUrl)) {
            onCreateFailed(channel.getOrder());
            isHandle = true;
        } else {
            Logger.debug("TEST", "shouldOverrideUrlLoading  " + url);
            if ("gpay".equals(payType) && url != null && url.startsWith(webCallbackUrl)) {
                isHandle = handlePayResult(view, url, webCallbackUrl);

            } else if (url != null && url.startsWith(webCallbackUrl)) {
                submitChannelRequest();
                isHandle = true;
            }
        }
        return isHandle;
    }

    private boolean handleMkRedirect(WebView view, String url) {
        // mk results always go through handlePayResult, with the WebCallbackChannel supplying the
        // callback prefix.
        return handlePayResult(view, url, ((WebCallbackChannel) channel).getCallBackUrl());
    }

    // 处理回调地址中携带的支付结果
    private boolean handlePayResult(WebView view, String url, String callbackUrl) {
        boolean isHandle = false;
        // Only a URL beginning with callbackUrl is handled; anything else returns false so the
        // WebView loads it.
        if (!TextUtils.isEmpty(url) && url.startsWith(callbackUrl)) {

            // The WebView is paused, its timers are stopped, the load is halted and the cache is
            // cleared before the result is read, and the method returns true.
            view.onPause();
            view.pauseTimers();
            view.stopLoading();
            view.clearCache(true);
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            String result = sanitizer.getValue("code");
            // Only code=0 is success; any other value, or no code parameter, goes to the failure
            // dialog. Example: a callback ending in ?code=0&trad_no=T1&balance=500 sets the user's
            // amount to 500, shows the dialog with T1 and 500, and reports 500.
            if ("0".equals(result)) {

                String tradNo = sanitizer.getValue("trad_no");
                String balanceStr = sanitizer.getValue("balance");
                int balance = 0;
                // A missing or non-numeric balance makes parseInt throw, so balance stays 0; the
                // amount is then set to 0 and nothing is reported.
                try {
                    balance = Integer.parseInt(balanceStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getCurrentUser().SetAmount(balance);
                IntentLauncher.sendRechargeSuccessBroadcast((Context) this);
                // The last argument is 0 on the success paths and 1 on the failure paths
                // throughout this class.
                DialogUtils.showInputDialog(this, tradNo, mon, balance, 0);
                // Purchase and coin reports are sent only for a positive balance, with an empty
                // user id when there is no current user.
                if (balance > 0) {
                    AmountReporter.trackPurchase(balance, MyApplication.getCurrentUser() != null ? MyApplication.getCurrentUser().getUserId() : "", tradNo);
                    CoinReporter.report(balance, MyApplication.getCurrentUser() != null ? MyApplication.getCurrentUser().getUserId() : "");
                }
            } else {
                // The failure dialog shows the order's trade number and the requested coinAmount
                // instead of a balance.
                DialogUtils.showInputDialog(this, channel.getOrder().tradNo, mon, coinAmount, 1);
            }
            isHandle = true;
        }
        return isHandle;
    }

    @Override
    public void onRechargeStart() {

    }

    @Override
    protected void addBroadCastAction(IntentFilter intentFilter) {
        super.addBroadCastAction(intentFilter);
        intentFilter.addAction("user_recharge_success");
    }

    private void startRecharge() {
        // The order carries this activity as its callback, so the channel's results arrive at
        // onCreateFailed, onSuccess or onPurchaseFailed.
        RechargeOrder order = new RechargeOrder(roomId, provider, mon, orderId, payType, currency, ticketId);
        order.activity = this;
        // money is coinAmount as a decimal string; for example 1200 becomes "1200".
        order.money = coinAmount + "";
        order.countryId = balance;
        order.callback = this;
        order.setRechargeCodeAndState(rechargeCode, fromType);
        if ("mk".equals(payType)) {
            channel = new WebCallbackChannel(webView);
        } else {
            channel = new PayssionChannel(webView);
        }
        // The channel is built on the activity's WebView before createOrder, so the redirect
        // handlers can reach it once the page navigates.
        channel.createOrder(order);
    }



    private void submitChannelRequest() {
        // Submits the channel's own receipt, with null as the first argument.
        channel.submitReceipt(null, channel.getReceipt());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before webView was assigned.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }

    }

    @Override
    public void onCreateFailed(RechargeOrder order) {
        // Posted with runOnUiThread so the dialog is created on the UI thread whichever thread
        // calls back; handleRedirectUrl also calls this method directly.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.showInputDialog(WebPayActivity.this, order.tradNo, mon, coinAmount, 1);
            }
        });

    }

    @Override
    public void onSuccess(final RechargeOrder order) {
        // The pay type is saved as the last used recharge item before the success dialog is
        // posted.
        LastRechargeStore.LastRechargeInfo info = new LastRechargeStore.LastRechargeInfo();
        info.chargeItemSp = payType;
        LastRechargeStore.saveLastRecharge(info);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.showInputDialog(WebPayActivity.this, order.tradNo, mon, coinAmount, 0);
            }
        });

    }

    @Override
    public void onPurchaseFailed(final RechargeOrder order) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DialogUtils.showInputDialog(WebPayActivity.this, order.tradNo, mon, coinAmount, 1);
            }
        });

    }

}
