/*
 * Request builder that adds a shared set of query parameters in its constructor: request type 2,
 * the login key, a client version value, the current time in milliseconds, and the device machine
 * type and id.
 */
package com.sysadex.sevennujoom.optimize.request;

import com.core.app.http.request.HttpRequestBuilder;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.DeviceUtils;

public class AppRequest extends HttpRequestBuilder {//默认参数适配

    public static final String TAG="fission_live";

    public AppRequest() {
        super();
        addCommonParams();
    }

    /**
     * The t value is read each time this runs, so for a new builder it is the creation time.
     */
    public HttpRequestBuilder addCommonParams(){
        return  addParam("requestType","2")
                .addParam("loginKey", MyApplication.getLoginInfo(0))
                .addParam("_v", ApiConstants.pendingHost)
                .addParam("t",String.valueOf(System.currentTimeMillis()))
                .addParam("machineType",DeviceUtils.getMachineType())
                .addParam("machineId",DeviceUtils.getMachineId());
    }
}
