/*
 * Base for billing monitor events: the category and owner key are fixed at construction, and each
 * sendBilling call formats them with an operation and a detail into the target, logs it and sends
 * it.
 */
package com.sysadex.sevennujoom.android.tracking;

import com.sysadex.sevennujoom.android.util.Logger;

public class GoogleBillingEvent extends MonitorEvent {

    private String ownerKey;
    private String category;

    public String getOwnerKey() {
        return ownerKey;
    }

    public GoogleBillingEvent(String key, String category) {
        ownerKey = key;
        this.category = category;
    }

    public void sendBilling(String operation, String targetDetail) {
        // For example, category "recharge", key "k", operation "submit" and an empty detail give
        // "T#recharge#[k]#submit@@@".
        target = String.format("T#%s#[%s]#%s@@@%s", category, ownerKey, operation, targetDetail);
        Logger.info("GOOGLE_BILLING", target);
        sendMonitor();
    }

}
