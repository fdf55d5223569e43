/*
 * Each billing call reports through its listener before it returns, always with
 * BILLING_UNAVAILABLE. A null listener gets no call, and no state is kept between calls.
 */
package com.sysadex.sevennujoom.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sysadex.sevennujoom.android.google.billing.Inventory;

/**
 * Stand-in for the Google Play in-app billing connection, which this build does not have. Setup
 * never completes and every purchase, query and consume answers "billing unavailable", so the
 * recharge flow takes its unpaid path; nothing is ever bought.
 */
public class PaymentHelper {

    public interface SetupListener {
        void onSetupFinished(ErrorInfo result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(ErrorInfo result, PurchaseInfo info);
    }

    public interface InventoryListener {
        void onQueryFinished(ErrorInfo result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(PurchaseInfo info, ErrorInfo result);
    }

    private static final String UNAVAILABLE = "Billing service unavailable";

    private final Context context;
    private final String publicKey;

    public PaymentHelper(Context context, String publicKey) {
        // Only the application context is kept, so the helper never holds on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    private static ErrorInfo unavailable() {
        return new ErrorInfo(ErrorInfo.BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    public void startSetup(SetupListener listener) {
        // The listener runs synchronously inside startSetup, so code after this call runs after
        // the callback.
        if (listener != null) listener.onSetupFinished(unavailable());
    }

    public boolean isSetupDone() {
        // Always false, matching a setup that never succeeds.
        return false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String extraData) {
        // The info argument is null here, so listeners must check it before use.
        if (listener != null) listener.onPurchaseFinished(unavailable(), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request, so the helper never claims an activity result.
        return false;
    }

    public void queryInventoryAsync(InventoryListener listener) {
        if (listener != null) listener.onQueryFinished(unavailable(), null);
    }

    public void consumeAsync(PurchaseInfo purchase, ConsumeListener listener) {
        // The purchase passed in is handed back unchanged with the failure.
        if (listener != null) listener.onConsumeFinished(purchase, unavailable());
    }

    public void release() {
    }
}
