package com.sysadex.sevennujoom.android.util;

/**
 * The purchases kept until the server credits them (LoginUtil's store), under the name part of the
 * code calls it by.
 */
public class PurchaseCache {

    public static void remove(String key) {
        LoginUtil.remove2(key);
    }
}
