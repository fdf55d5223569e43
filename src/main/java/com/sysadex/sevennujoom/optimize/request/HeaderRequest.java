/*
 * Request builder that sends the same common client data as HTTP headers instead of query
 * parameters, added once in the constructor.
 */
package com.sysadex.sevennujoom.optimize.request;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DeviceUtils;

public class HeaderRequest extends HttpRequestBuilder {//Header中有用户登录信息
    public static final String TAG="fission_live";

    public HeaderRequest(){
        super();
        addCommonHeaders();
    }


    /**
     * Each header matches one AppRequest param: client type 2, the login info as X-Token, the
     * version value, time t, machine type and machine id as X-Client-Imei.
     */
    public HttpRequestBuilder addCommonHeaders(){
        return addHeader("X-Client-Type","2")
                .addHeader("X-Token",MyApplication.getLoginInfo(0))
                .addHeader("X-Client-Version",ApiConstants.pendingHost)
                .addHeader("t",String.valueOf(System.currentTimeMillis()))
                .addHeader("X-Client-Machine-Type",DeviceUtils.getMachineType())
                .addHeader("X-Client-Imei",DeviceUtils.getMachineId());
    }

}
