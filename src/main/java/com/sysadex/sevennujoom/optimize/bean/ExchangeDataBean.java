/*
 * Holds a response code and the exchange item list it returns.
 */
package com.sysadex.sevennujoom.optimize.bean;

import com.sysadex.sevennujoom.android.bean.ExchangeItem;

import java.util.List;

public class ExchangeDataBean {
    public int code;
    public List<ExchangeItem> exchangeItemList;
}
