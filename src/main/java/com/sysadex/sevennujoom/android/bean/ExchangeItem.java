/*
 * Holds the int balance fields, product id and product status of one exchange entry, exposed by
 * plain getters. The class does no arithmetic between the balance fields, so any sum or comparison
 * is left to callers.
 */
package com.sysadex.sevennujoom.android.bean;

public class ExchangeItem {
    public int addBalance;
    public int balance;
    public String productId;
    public int productStatus;
    public int returnBalance;
    public int thirdBalance;

    public int getAddBalance() {
        return addBalance;
    }

    public int getBalance() {
        return balance;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public int getReturnBalance() {
        return returnBalance;
    }

    public int getThirdBalance() {
        return thirdBalance;
    }
}
