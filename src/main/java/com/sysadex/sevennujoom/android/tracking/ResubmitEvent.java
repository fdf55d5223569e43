/*
 * Reports the resubmission of a stored order (its submit, the result and its removal) under the
 * resubmit category, with the order id and purchase token joined by "#" as the owner key.
 */
package com.sysadex.sevennujoom.android.tracking;

public class ResubmitEvent extends GoogleBillingEvent {
    private static final String RESUBMIT_TAG = "resubmit";
    private static final String SUBMIT = "submit";
    private static final String SUBMIT_RESULT = "submit_result";
    private static final String REMOVE = "remove";

    public ResubmitEvent(String orderId, String purchaseToken) {
        super(orderId + "#" + purchaseToken, RESUBMIT_TAG);
    }

    public void submit() {
        sendBilling(SUBMIT, "");
    }

    /**
     * The result text is the only detail here, while submit and remove send an empty one.
     */
    public void submitResult(String result) {
        sendBilling(SUBMIT_RESULT, result);
    }

    public void remove() {
        sendBilling(REMOVE, "");
    }

}
