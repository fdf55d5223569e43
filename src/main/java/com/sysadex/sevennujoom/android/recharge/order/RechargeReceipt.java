/*
 * Holds the proof of a finished payment and signs it for submission, using the same key=value and
 * SignUtils scheme as the order request. Each factory method takes the user id from the current
 * login and fills the fields its payment path lacks with fixed defaults. fromPurchase copies the
 * fields from a billing PurchaseInfo.
 */
package com.sysadex.sevennujoom.android.recharge.order;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.billing.PurchaseInfo;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.SignUtils;

/**
 * 充值凭据
 */
public class RechargeReceipt {
    /**
     * 玩家HASH
     */
    String userId;
    /**
     * 充值硬币订单号
     */
    public String tradNo;
    /**
     * 支付平台订单号
     */
    String payId;
    /**
     * 支付平台交易时间
     */
    String timestamp;
    /**
     * 支付平台授权凭证
     */
    String gatewaySignature;
    /**
     * 渠道请求参数
     */
    String ext;

    /**
     * 待签名的充值凭证数据
     */
    public String reqData;

    /**
     * 待通过的充值凭证请求签名
     */
    public String sign;

    /**
     * 为充值凭据生成签名
     */
    public void buildSign() {
        // hash repeats userId; fields left as null show up as the text "null". Call this after
        // every field is set and before the receipt is sent.
        reqData = "userid="+userId+
                ",trad_no="+this.tradNo +
                ",payid="+payId+
                ",rsp_timestamp="+timestamp+
                ",hash="+userId+
                ",signature="+ gatewaySignature+
                ",ext="+ext;
       sign = SignUtils.sign(reqData);
    }

    public RechargeReceipt(String userId, String tradNo, String payId, String timestamp, String gatewaySignature, String ext) {
        this.userId = userId;
        this.tradNo = tradNo;
        this.payId = payId;
        this.timestamp = timestamp;
        this.gatewaySignature = gatewaySignature;
        this.ext = ext;
    }

    /**
     * Builds the same receipt as forLocalTradNo: payId and timestamp are "local", signature and
     * ext are empty.
     */
    public static RechargeReceipt forTradNo(String tradNo) {
        return new RechargeReceipt(
                MyApplication.getLoginInfo(1),
                tradNo,
                "local",
                "local",
                "",
                ""
        );
    }

    /**
     * Used when only the gateway's payment code is known; timestamp, signature and ext stay empty.
     */
    public static RechargeReceipt forTradNoAndPayId(String tradNo, String payId) {
        return new RechargeReceipt(
                MyApplication.getLoginInfo(1),
                tradNo,
                payId,
                "",
                "",
                ""
        );
    }

    public static RechargeReceipt forLocalTradNo(String tradNo) {
        return new RechargeReceipt(
                MyApplication.getLoginInfo(1),
                tradNo,
                "local",
                "local",
                "",
                ""
        );
    }

    public static RechargeReceipt forTradWithPayId(String tradNo, String payId, String timestamp) {
        return new RechargeReceipt(
                MyApplication.getLoginInfo(1),
                tradNo,
                payId,
                timestamp,
                "",
                ""
        );
    }

    public static RechargeReceipt fromPurchase(PurchaseInfo purchaseInfo) {
        String userId = MyApplication.getLoginInfo(1);
        String tradNo = purchaseInfo.getTradNo();

        String payId = purchaseInfo.getPayId();
        // The purchase time is turned into decimal text.
        String timestamp = purchaseInfo.getPurchaseTime() + "";

        String gatewaySignature = purchaseInfo.getSignature();
        String ext = purchaseInfo.getExt();

        // When the purchase has no payId, the trade number is used in its place, so payid is never
        // left empty here.
        if (TextUtils.isEmpty(payId)) {
            // 最后兜底使用 trad no.
            payId = tradNo;
        }

        return new RechargeReceipt(
                userId,
                tradNo,
                payId,
                timestamp,
                gatewaySignature,
                ext
        );
    }




}
