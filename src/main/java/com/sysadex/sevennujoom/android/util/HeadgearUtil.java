package com.sysadex.sevennujoom.android.util;

import android.content.Context;

/**
 * Whether the user may buy a good reserved by eType (1 VIP, 2 SVIP, 3 a union's members), as
 * PurchaseChecker decides.
 */
public class HeadgearUtil {

    public static boolean canPurchase(Context context, int eType, int eId) {
        return PurchaseChecker.checkPurchasePermission(context, eType, eId);
    }
}
