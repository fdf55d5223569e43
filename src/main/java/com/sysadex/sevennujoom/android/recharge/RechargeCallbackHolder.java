/*
 * Declares RechargeCallback, through which a recharge flow reports start, create failure, purchase
 * failure and success, each with the order concerned, plus a public static sequence counter.
 */
package com.sysadex.sevennujoom.android.recharge;

import com.sysadex.sevennujoom.android.recharge.order.RechargeOrder;

/**
 * 充值流程的回调
 */
public class RechargeCallbackHolder {
    public static int sequence = 0;

    public interface RechargeCallback {
        /**
         * 开始充值
         */
        void onRechargeStart();

        /**
         * 创建充值失败
         */
        void onCreateFailed(RechargeOrder order);

        /**
         * 充值成功
         */
        void onSuccess(RechargeOrder order);

        /**
         * 充值支付过程出错
         */
        void onPurchaseFailed(RechargeOrder order);
    }
}
