/*
 * Represents one purchasable coin package and formats its price for display from the amount in rmb
 * and the currency code.
 */
package com.sysadex.sevennujoom.android.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChargeItem implements Serializable {
    @JSONField(name = "id")
    public int balanceId;
    @JSONField(name = "b")
    public int balance;
    @JSONField(name = "rb")
    public int otherBalance;
    @JSONField(name = "m")
    public int rmb;
    @JSONField(name = "n")
    public String balanceName;
    @JSONField(name = "a")
    public RechargeActiveEntity rechargeActive;
    @JSONField(name = "c")
    public String currency = USD;


    public boolean best = false;
    public boolean hasCoupon= false;

    static final String USD = "USD";
    static final String TRY = "TRY";

    public String getCurrency() {
        if(TextUtils.isEmpty(currency)){
            currency = USD;
        }
        return currency;
    }

    public String getShowSymbol() {
        // Any currency other than TRY, including null, shows the dollar sign.
        return TRY.equals(currency) ? "₺" : "$";
    }

    /**
     * Values from 1 upward are treated as hundredths and divided by 100, while 0 or less passes
     * through unchanged; for example, rmb 499 gives 4.99 and, with currency USD, price() gives
     * "$4.99".
     */
    public float getShowRmb() {
        return rmb < 1 ? rmb : rmb / 100.0f;
    }

    public String price() {
        return getShowSymbol() + getShowRmb();
    }

    public int allCoins() {
        return balance + otherBalance;
    }
}
