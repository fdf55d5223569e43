/*
 * Reports each step of one recharge purchase flow under the recharge category, using the purchase
 * token alone as the owner key. Each public method sends one billing record named by its
 * operation. The methods differ only in that name and in the detail they pass, which is empty
 * unless the method takes an argument.
 */
package com.sysadex.sevennujoom.android.tracking;

public class RechargeEvent extends GoogleBillingEvent {
    private static final String RECHARGE_TAG = "recharge";
    private static final String FLOW_START = "flow_start";
    private static final String FLOW_FINISH = "flow_finish";
    private static final String SUBMIT = "submit";
    private static final String SUBMIT_RESULT = "submit_result";
    private static final String QUERY_CONSUMED = "query_consumed";
    private static final String QUERY_NULL_HELPER = "query_null_helper";
    private static final String QUERY_ASYNC = "query_async";
    private static final String QUERY_FAILED = "query_failed";
    private static final String CONSUMED_NULL_HELPER = "consumed_null_helper";
    private static final String SUBMIT_SILENCE = "submit_silence";
    private static final String QUERY_I_NULL_HELPER = "query_i_null_helper";
    private static final String QUERY_I_FAILED = "query_i_failed";
    private static final String QUERY_I_CONSUMED_FAILED = "query_i_consumed_failed";
    private static final String CREATE_FAILED = "create_failed";
    private static final String START_SUBMIT = "start_submit";
    private static final String PURCHASE_STOP = "purchase_stop";
    private static final String CONSUME_FINISHED = "consume_finished";
    private static final String SUBMIT_RSP_FAILED = "submit_rsp_failed";
    private static final String SUBMIT_RSP_SUCCESS = "submit_rsp_success";

    public RechargeEvent(String purchaseToken) {
        super(purchaseToken, RECHARGE_TAG);
    }

    /**
     * The entry string becomes the detail of the flow_start record, and finishFlow repeats it next
     * to the item id.
     */
    public void startFlow(String entry) {
        sendBilling(FLOW_START, entry);
    }

    public void finishFlow(String entry, String itemId) {
        // The entry and item id are joined with "|", so finishFlow("shop", "coins_100") sends the
        // detail "shop|coins_100".
        String detail = entry + "|" + itemId;
        sendBilling(FLOW_FINISH, detail);
    }

    public void submit() {
        sendBilling(SUBMIT, "");
    }

    public void submitResult(String result) {
        sendBilling(SUBMIT_RESULT, result);
    }

    public void queryConsumed() {
        sendBilling(QUERY_CONSUMED, "");
    }

    public void queryNullHelper() {
        sendBilling(QUERY_NULL_HELPER, "");
    }

    public void queryAsync() {
        sendBilling(QUERY_ASYNC, "");
    }

    public void queryFailed() {
        sendBilling(QUERY_FAILED, "");
    }

    /**
     * This parameter shadows the inherited target field but is used only as the detail.
     * sendBilling still overwrites the field with the formatted string.
     */
    public void consumedNullHelper(String target) {
        sendBilling(CONSUMED_NULL_HELPER, target);
    }

    public void queryINullHelper() {
        sendBilling(QUERY_I_NULL_HELPER, "");
    }

    public void queryIFailed() {
        sendBilling(QUERY_I_FAILED, "");
    }

    public void queryIConsumedFailed() {
        sendBilling(QUERY_I_CONSUMED_FAILED, "");
    }

    public void purchaseStop() {
        sendBilling(PURCHASE_STOP, "");
    }

    public void createFailed() {
        sendBilling(CREATE_FAILED, "");
    }

    /**
     * The order id goes into the detail after "@@@", not into the owner key, so records for one
     * token stay grouped under the same key.
     */
    public void startSubmit(String orderId) {
        sendBilling(START_SUBMIT, orderId);
    }

    /**
     * The response text is sent unchanged as the detail. Because sendBilling formats it with %s, a
     * null value arrives as "null".
     */
    public void submitRspFailed(String responseInfo) {
        sendBilling(SUBMIT_RSP_FAILED, responseInfo);
    }

    public void submitRspSuccess(String info) {
        sendBilling(SUBMIT_RSP_SUCCESS, info);
    }

    public void submitSilence(String info) {
        sendBilling(SUBMIT_SILENCE, info);
    }

    public void consumeFinished(String detail) {
        sendBilling(CONSUME_FINISHED, detail);
    }

}
