package com.sysadex.sevennujoom.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store purchase: the purchase JSON the store signed and its signature. The order id keys the
 * record that LoginUtil keeps until the server has credited it; the developer payload carries the
 * trade number of the server order it pays.
 */
public class PurchaseInfo {
    private final String originalJson;
    private final String signature;
    private String orderId;
    private String sku;
    private long purchaseTime;
    private String developerPayload;
    /** The diamonds the purchase brings. */
    private int value;

    public PurchaseInfo(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject o = new JSONObject(originalJson);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseTime = o.optLong("purchaseTime");
        developerPayload = o.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /** The server order this purchase pays. */
    public String getTradNo() {
        return developerPayload;
    }

    /** The store's id of the payment. */
    public String getPayId() {
        return orderId;
    }

    /** The signed purchase data, sent along with the signature. */
    public String getExt() {
        return originalJson;
    }

    public int getDiamondCount() {
        return value;
    }

    public String getRecordKey() {
        return orderId;
    }

    public String getRecordHead() {
        return originalJson;
    }

    public String getRecordBody() {
        return signature;
    }

    public int getRecordTail() {
        return value;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
