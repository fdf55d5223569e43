package com.sysadex.sevennujoom.android.google.billing;

import com.sysadex.sevennujoom.android.billing.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the store still holds for the user (bought and not yet consumed).
 */
public class Inventory {
    private final List<PurchaseInfo> purchases = new ArrayList<>();

    public List<PurchaseInfo> getPurchases() {
        return purchases;
    }

    public void addPurchase(PurchaseInfo purchase) {
        purchases.add(purchase);
    }
}
