/*
 * Base class for a payment flow: create the order on the server, let the subclass run the payment,
 * then submit the receipt. createOrder sends the order through ApiRequests.cashCreate and, when
 * the code is 0, stores trad_no and passes the JSON to handleCreateResponse. The subclass later
 * calls submitReceipt, which sends the receipt through cashSubmit and, when the code is 0,
 * broadcasts success, updates balance and coupons and calls onSuccess. The order, the
 * RechargeEvent in progressDialog and the finished flag are shared by both steps and the subclass.
 */
package com.sysadex.sevennujoom.android.recharge.payment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.recharge.CouponManager;
import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;
import com.sysadex.sevennujoom.android.recharge.order.RechargeReceipt;
import com.sysadex.sevennujoom.android.tracking.RechargeEvent;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.LoginUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.b.app.http.response.Response;

import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public abstract class RechargeProcess {
    public static final String RECHARGE_SUCCESS_ACTION = "recharge_success";

    /**
     * Always -9527, set in the constructor; logResult tests for the same literal.
     */
    protected final int errorCode;
    public boolean finished;
    protected Context context;
    protected RechargeOrder order;
    protected RechargeEvent progressDialog;

    public RechargeProcess() {
        this.context = MyApplication.getInstance();
        this.errorCode = -9527;
        // true while no flow is running; createOrder sets it to false.
        this.finished = true;
    }

    public void createOrder(final RechargeOrder rechargeOrder) {
        // The order is stored before the request so that callbacks and the subclass can read it; a
        // new createOrder replaces it.
        order = rechargeOrder;
        finished = false;

        ApiRequests.cashCreate(order).execute(new BaseCallback() {
            @Override
            public void onResponse(Response response) {
                // When the text cannot be parsed, the failure is reported only if the order has a
                // callback.
                JSONObject json = JsonUtil.parseJson(response.getContentType());
                if(null == json){
                    if (order.callback != null) {
                        order.callback.onCreateFailed(order);
                    }
                }else if(json.getIntValue("code") == 0){
                    if(json.containsKey("trad_no"))
                    {
                        order.tradNo = json.getString("trad_no");
                        EventLogger.logClick("FissionRechargeProcess"
                                ,String.format("recharge_create_rsp_success:%s",order.tradNo));
                    }
                    handleCreateResponse(json);
                }else {
                    EventLogger.logClick("FissionRechargeProcess"
                            ,String.format("recharge_create_rsp_failed"));
                    // With a callback, the flow is marked finished and the failure is reported;
                    // without one, only the RechargeEvent records it.
                    if (order.callback != null) {
                        finished = true;
                        order.callback.onCreateFailed(order);
                    } else {
                        if(progressDialog != null)
                        {
                            progressDialog.createFailed();
                        }
                        Logger.info("GOOGLE_BILLING", "createOrder.uiCallBack");
                    }
                }
            }

            @Override
            public void onFailure() {
                EventLogger.logClick("FissionRechargeProcess"
                        ,String.format("recharge_create_onFailure"));
                // Network failures are acted on only when the order has a callback.
                if (rechargeOrder.callback != null) {
                    if(progressDialog != null)
                    {
                        progressDialog.createFailed();

                    }
                    finished = true;
                    rechargeOrder.callback.onCreateFailed(rechargeOrder);
                }
            }
        });
    }

    protected abstract void handleCreateResponse(JSONObject responseJson);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void startPurchase();

    // --------------------------- recharge -----------------

    public void submitReceipt(final PurchaseInfo purchaseInfo,  RechargeReceipt receipt) {
        if(purchaseInfo!=null)  EventLogger.logClick("recharge", "purchase # " + purchaseInfo.getPayId());

        // Records the submit step on the RechargeEvent before the request goes out.
        dismissProgress();
        EventLogger.logClick("recharge", "submit # " + receipt.tradNo);

        ApiRequests.cashSubmit(receipt).execute(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Purchase-specific events are logged only when purchaseInfo is given.
                if (progressDialog != null && purchaseInfo != null) {
                    progressDialog.submitRspFailed(purchaseInfo.getPayId());
                }

                if (order != null && order.callback != null) {
                    order.callback.onPurchaseFailed(order);
                }

                // With a null exception the text "no exception info" is recorded instead.
                updateProgress("999 msg :" + (e!=null?e.getMessage():"no exception info"));
                logResult(purchaseInfo, false, errorCode); // 充值失败
                finished = true;

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (progressDialog != null && purchaseInfo != null) {
                    progressDialog.submitRspSuccess(purchaseInfo.getPayId());
                }

                // finished is set before parsing, so it is also true when the body is not JSON or
                // the code is not 0.
                finished = true;
                JSONObject responseJson = JsonUtil.parseJson(response.body().string());
                if (responseJson != null) {
                    int code = JsonUtil.getInt(responseJson, "code");
                    updateProgress(code + "");
                    // The success steps run in this order: drop the saved trade number, broadcast
                    // rechargeMoney, deduct the first-recharge task for countryId, refresh the
                    // balance, refresh coupons if needed, then call onSuccess.
                    if (code == 0) { // 充值成功
                        if (purchaseInfo != null) {
                            LoginUtil.removeTradNo(purchaseInfo.getTradNo());
                        }
                        if (order != null) {
                                Intent intent = new Intent(RECHARGE_SUCCESS_ACTION);
                                intent.putExtra("rechargeMoney", order.money);
                                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
                            UserSessionManager.deductFirstRecharge(order.countryId);
                        }

                        UserSessionManager.fetchBalance();
                        if (order != null && order.hasTicket()) {
                            // Coupons are reloaded and the selection cleared only if the order
                            // used a ticket and the server returns a non-zero ticketId.
                            if (responseJson.containsKey("ticketId") && responseJson.getIntValue("ticketId") != 0) {
                                CouponManager.getInstance().requestCoupons();
                                CouponManager.getInstance().clearSelectedCoupon();
                            }
                        }
                        if (order != null && order.callback != null) {
                            order.callback.onSuccess(order);
                            logResult(purchaseInfo, true, errorCode); // 充值成功
                        }
                    } else if (code == 57) {
                        if (purchaseInfo != null) {
                            LoginUtil.removeTradNo(purchaseInfo.getTradNo());
                        }
                    }
                }
            }
        });

    }

    /**
     * Keyed by the current tradNo, so call it only after the create response has set that value.
     */
    protected void initProgress() {
        if (order != null) {
            progressDialog = new RechargeEvent(order.tradNo);
            progressDialog.startFlow(order.rechargeType);
        }
    }

    protected void updateProgress(String text) {
        if (progressDialog != null) {
            progressDialog.submitResult(text);
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
           progressDialog.submit();
        }
    }

    /**
     * Logs only when purchaseInfo is non-null. On failure, an errorCode equal to -9527 is
     * appended; for example, a submit failure logs "tradNo # payId # -9527".
     */
    protected void logResult(PurchaseInfo purchaseInfo, boolean success, int errorCode) {
        if (purchaseInfo != null) {
            if (success) {
                EventLogger.logClick("recharge_success", purchaseInfo.getTradNo() + " # " + purchaseInfo.getPayId());
            } else {
                if (errorCode != -9527) {
                    EventLogger.logClick("recharge_failed", purchaseInfo.getTradNo() + " # " + purchaseInfo.getPayId());
                } else {
                    EventLogger.logClick("recharge_failed", purchaseInfo.getTradNo() + " # " + purchaseInfo.getPayId() + " # " + errorCode);
                }
            }
        }
    }

    /**
     * Returns null here; subclasses can override it.
     */
    public RechargeReceipt getReceipt() {
        return null;
    }

    public RechargeOrder getOrder() {
        return order;
    }


}
