/*
 * Response holder that mirrors HostFansRsp: a code and a loginKey, with the list holding
 * HostFollower entries instead.
 */
package com.sysadex.sevennujoom.android.jsonbean;

import com.sysadex.sevennujoom.optimize.bean.HostFollower;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HostFollowerRsp {
    private int code;
    private String loginKey;
    /**
     * Ties the field to the JSON key dataInfo for Gson, so renaming the field keeps the key
     * unchanged.
     */
    @SerializedName("dataInfo")
    private List<HostFollower> dataInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public List<HostFollower> getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(List<HostFollower> dataInfo) {
        this.dataInfo = dataInfo;
    }

}
