/*
 * Reports the save and consume steps of one Google order under the handle_google_order category,
 * with the purchase token and uuid joined by "#" as the owner key.
 */
package com.sysadex.sevennujoom.android.tracking;

public class GoogleOrderEvent extends GoogleBillingEvent {
    private static final String ORDER_TYPE = "handle_google_order";
    private static final String SAVE = "save";
    private static final String CONSUME = "consume";

    public GoogleOrderEvent(String purchaseToken, String uuid) {
        super(purchaseToken + "#" + uuid, ORDER_TYPE);
    }

    public void save() {
        sendBilling(SAVE, "");
    }

    public void consume() {
        sendBilling(CONSUME, "");
    }

}
