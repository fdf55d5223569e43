/*
 * Wraps a response code with its RechargeAcUiBean payload in dataInfo.
 */
package com.sysadex.sevennujoom.android.bean;

public class RechargeAcJsonBean {
    public int code;
    public RechargeAcUiBean dataInfo;

    public int getCode() {
        return code;
    }

    public RechargeAcUiBean getDataInfo() {
        return dataInfo;
    }
}
