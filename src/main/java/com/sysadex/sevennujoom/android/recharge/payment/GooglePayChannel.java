/*
 * Runs the Google Play billing flow for a recharge order that the server has already created.
 * handleCreateResponse checks Play services, then startPurchase launches the purchase with the
 * order's trade number as payload. purchaseListener validates the result and starts consumption,
 * and orderListener turns the consumed purchase into a receipt to submit. queryInventory is a
 * separate path: it sets up the helper if needed, lists owned purchases and consumes each one
 * through consumeListener, which submits it without any order callback. The callbacks fetch the
 * shared helper from PaymentHelperProvider again each time and stop when it is null.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.billing.ErrorInfo;
import com.sysadex.sevennujoom.android.google.billing.Inventory;
import com.sysadex.sevennujoom.android.billing.PaymentHelper;
import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.recharge.PaymentHelperProvider;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.sysadex.sevennujoom.android.tracking.GoogleOrderEvent;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.LoginUtil;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePayChannel extends RechargeProcess {

    /**
     * Hands the result to the helper so it can match its own request code, which is 10001 from
     * startPurchase. Returns false when no helper exists, meaning the result was not handled here.
     */
    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {


        final PaymentHelper paymentHerper = PaymentHelperProvider.getPaymentHelper();

        if (paymentHerper != null)
            return paymentHerper.handleActivityResult(requestCode, resultCode, data);

        return false;
    }

    @Override
    protected void startPurchase() {
        // The helper is looked up at call time, and a missing helper is reported as a purchase
        // failure at once.
        final PaymentHelper paymentHerper = PaymentHelperProvider.getPaymentHelper();

        if (paymentHerper == null) {
            onPurchaseFailed();
            return;
        }

        try {
            // the order id is sent as the developer payload
            if (TextUtils.isEmpty(order.tradNo)) {
                // An empty trade number is reported as a creation failure, not a purchase failure.
                // The callback is optional here.
                if (order.callback != null) order.callback.onCreateFailed(order);
            } else
                paymentHerper.launchPurchaseFlow(order.activity, order.balanceId, 10001, purchaseListener, order.tradNo);
        } catch (Exception e) {
            // Any exception thrown while launching is logged and turned into a purchase failure.
            LogUtil.logError("GOOGLE_BILLING", "Purchase faile : " + e.toString());
            e.printStackTrace();
            onPurchaseFailed();
        }
    }

    @Override
    protected void handleCreateResponse(final JSONObject response) {
        // Play services are checked before any progress UI is set up, so this failure path shows
        // no progress.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            //Google服务不可用
            order.callback.onPurchaseFailed(order);
            return;
        }
        // The progress UI is prepared before the purchase starts, since the listeners below report
        // into progressDialog.
        initProgress();
        startPurchase();
    }


    /**
     * On success the purchase's developer payload is replaced with order.payload before
     * validation. A purchase that fails LoginUtil.isValidPurchase is neither consumed nor reported
     * through the callback.
     */
    PaymentHelper.PurchaseListener purchaseListener = new PaymentHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(ErrorInfo result, PurchaseInfo info) {
            EventLogger.logClick("GoogleBilling", String.format("onIabPurchaseFinished reason:%s", result.getMessage()));

            if (result == null) {
                onPurchaseFailed();
                return;
            }
            if (PaymentHelperProvider.getPaymentHelper() == null) {
                onPurchaseFailed();
                return;
            }
            if (result.isSuccess()) {
                try {
                    if (order != null)
                        info.setDeveloperPayload(order.payload);

                    if (LoginUtil.isValidPurchase(info)) {
                        // The event is saved before consuming. It is marked consumed as soon as
                        // consumeAsync returns, before the asynchronous consume has finished.
                        GoogleOrderEvent event = new GoogleOrderEvent(info.getSku(), info.getOrderId());
                        event.save();
                        PaymentHelperProvider.getPaymentHelper().consumeAsync(info, orderListener);
                        event.consume();
                    }
                } catch (Exception e) {
                    // Exceptions here are only printed, so no failure callback follows.
                    e.printStackTrace();
                }
            } else {
                onPurchaseFailed();
            }
        }

    };

    /**
     * Shared failure path: marks the process finished, stops any progress dialog and notifies the
     * order callback if one is set.
     */
    void onPurchaseFailed() {
        finished = true;
        if (progressDialog != null) progressDialog.purchaseStop();
        if (order.callback != null) {
            order.callback.onPurchaseFailed(order);
        }
    }

    /**
     * Listener that's called when we finish querying the items and subscriptions we
     * own
     */
    PaymentHelper.InventoryListener inventoryListener = new PaymentHelper.InventoryListener() {

        // There are three outcomes: no helper, a failed query, or a loop over owned purchases. A
        // null or empty purchase list does nothing. Each purchase is validated and consumed on its
        // own, so an exception on one is reported and the loop moves on.
        @Override
        public void onQueryFinished(ErrorInfo result, Inventory inventory) {

            if (PaymentHelperProvider.getPaymentHelper() == null) {
                if (progressDialog != null)
                    progressDialog.queryINullHelper();
                LogUtil.logError("GOOGLE_BILLING", "queryListener  helper is null");
            }
            else if (result.isFailure()) {
                if (progressDialog != null)
                    progressDialog.queryIFailed();
                LogUtil.logError("GOOGLE_BILLING", "Failed to query inventory: " + result);
            } else if (inventory != null && inventory.getPurchases() != null && inventory.getPurchases().size() > 0) {
                for (PurchaseInfo purchaseInfo : inventory.getPurchases()) {
                    try {
                        if (order != null)
                            purchaseInfo.setDeveloperPayload(order.payload);

                        if (LoginUtil.isValidPurchase(purchaseInfo)) {
                            // The same save, consume and mark sequence as in purchaseListener.
                            // Results go to consumeListener, not orderListener.
                            GoogleOrderEvent event = new GoogleOrderEvent(purchaseInfo.getSku(), purchaseInfo.getOrderId());
                            event.save();
                            PaymentHelperProvider.getPaymentHelper().consumeAsync(purchaseInfo, consumeListener);
                            event.consume();
                        }
                    } catch (Exception e) {
                        //这里不再被中断
                        if (progressDialog != null)
                            progressDialog.queryIConsumedFailed();
                        LogUtil.logError("GOOGLE_BILLING", "queryListener comsume faile : " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }

    };

    /**
     * Handles purchases found by queryInventory. On success it only reports a silent submit and
     * calls UserSessionManager.submitRecharge. A failed consume does nothing.
     */
    PaymentHelper.ConsumeListener consumeListener = new PaymentHelper.ConsumeListener() {

        @Override
        public void onConsumeFinished(PurchaseInfo info, ErrorInfo result) {
            if (PaymentHelperProvider.getPaymentHelper() == null) {
                if (progressDialog != null)
                    progressDialog.consumedNullHelper(info.getOrderId());
            } else if (result.isSuccess()) {
                if (progressDialog != null)
                    progressDialog.submitSilence(info.getOrderId());
                UserSessionManager.submitRecharge(info);
            }
        }
    };

    // consumes the purchase that was just made and submits its receipt
    PaymentHelper.ConsumeListener orderListener = new PaymentHelper.ConsumeListener() {
        // The finish is reported to progress first, whatever the outcome. Success builds a receipt
        // from the purchase and submits it. A missing helper or a failed consume ends in
        // onPurchaseFailed, and the failed case also logs the error code.
        @Override
        public void onConsumeFinished(PurchaseInfo info, ErrorInfo result) {
            if (progressDialog != null)
                progressDialog.consumeFinished(info.getOrderId());
            if (PaymentHelperProvider.getPaymentHelper() == null) {
                if (progressDialog != null)
                    progressDialog.consumedNullHelper(info.getOrderId());

                onPurchaseFailed();
            } else if (result.isSuccess()) {
                if (progressDialog != null)
                    progressDialog.startSubmit(info.getOrderId());
                RechargeReceipt receipt = RechargeReceipt.fromPurchase(info);
                submitReceipt(info, receipt);
            } else {
                logResult(info, false, result.getCode());
                onPurchaseFailed();
            }
        }
    };

    /**
     * If setup is done, the inventory is queried straight away. Otherwise setup starts first and
     * the query runs from its completion callback.
     */
    public void queryInventory() {
        if (PaymentHelperProvider.getPaymentHelper().isSetupDone()) {
            try {
                //查询是否已经成功购买
                PaymentHelperProvider.getPaymentHelper().queryInventoryAsync(inventoryListener);
            } catch (Exception e) {
                LogUtil.logError("GOOGLE_BILLING", "helper query faile : " + e.toString());
                e.printStackTrace();
            }
        } else {
            //这里启动了，下次就可以直接进行消购判断了
            PaymentHelperProvider.getPaymentHelper().startSetup(new PaymentHelper.SetupListener() {
                @Override
                public void onSetupFinished(ErrorInfo result) {
                    // When setup fails, the failure is logged and no query is made.
                    if (!result.isSuccess()) {
                        EventLogger.logClick("GoogleBilling", String.format("onIabSetupFinished not success reason:%s", result.getMessage()));
                        LogUtil.logError("GOOGLE_BILLING", result.toString());
                        return;
                    }
                    // The helper is fetched again inside the callback, and the query is skipped if
                    // it is gone.
                    if (PaymentHelperProvider.getPaymentHelper() == null) {
                        EventLogger.logClick("GoogleBilling", String.format("onIabSetupFinished helper is null:%s", result.getMessage()));
                        LogUtil.logError("GOOGLE_BILLING", "queryAndConsume() helper is null");
                        return;
                    }
                    try {

                        EventLogger.logClick("GoogleBilling", String.format("start queryInventoryAsync:%s", result.getMessage()));
                        PaymentHelperProvider.getPaymentHelper().queryInventoryAsync(inventoryListener);
                    } catch (Exception e) {
                        EventLogger.logClick("GoogleBilling", String.format("queryInventoryAsync Exception:%s", e.getMessage()));
                        LogUtil.logError("GOOGLE_BILLING", "helper query faile : " + e.toString());
                        e.printStackTrace();
                    }
                }

            });
        }
    }
}
