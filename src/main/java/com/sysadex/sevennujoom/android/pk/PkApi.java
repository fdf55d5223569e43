/*
 * Wraps two activity requests, one for PK settings and one for PK ranking data, and turns each
 * handler result into a PkCallback call. Success delivers the server time, code 0 and the bean;
 * any other outcome delivers an error code. Both requests report a transport failure as -2.
 */
package com.sysadex.sevennujoom.android.pk;

import com.sysadex.sevennujoom.android.bean.PkConfigBean;
import com.sysadex.sevennujoom.android.bean.PkDataBean;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.PkConfigResponseHandler;
import com.sysadex.sevennujoom.optimize.response.PkDataResponseHandler;

/**
 * pk请求api
 */

public class PkApi {

    /*********************** PK配置请求 *******************************/

    /**
     * 获取pk配置
     */
    public void fetchPkConfig(int oldTime, final PkCallback<PkConfigBean> callback) {
        ApiRequests.serviceActivityType1(oldTime)
                .withHandler(new PkConfigResponseHandler())
                .execute(new ModelCallback<PkConfigResponseHandler>() {
                    @Override
                    protected void onSuccess(PkConfigResponseHandler data) {
                        if (data != null) {
                            if (data.isSuccess()) {
                                // The code argument is always 0 on success; the handler's own code
                                // is passed only to onError.
                                callback.onSuccess(data.currentTime, 0, data.pkConfig);
                            } else {
                                callback.onError(data.code);
                            }
                        } else {
                            // -2 covers both an empty handler and a failed request, so callers
                            // cannot tell these apart.
                            callback.onError(-2);
                        }
                    }

                    @Override
                    protected void onError() {
                        callback.onError(-2);
                    }
                });
    }

    /*********************** PK排行榜数据请求 *******************************/

    /**
     * 获取pk排行榜数据
     */
    public void fetchPkData(int getType, final PkCallback<PkDataBean> callback) {
        // getType is forwarded as the request parameter; success here is decided by code == 0
        // rather than by isSuccess as in fetchPkConfig.
        ApiRequests.serviceActivityType2(getType)
                .withHandler(new PkDataResponseHandler())
                .execute(new ModelCallback<PkDataResponseHandler>() {
                    @Override
                    protected void onSuccess(PkDataResponseHandler data) {
                        if (data != null) {
                            // code == 0 is the success value here. A null handler produces no
                            // callback at all.
                            if (data.code == 0) {
                                callback.onSuccess(data.pkTime, 0, data.pkData);
                            } else {
                                callback.onError(data.code);
                            }
                        }
                    }

                    @Override
                    protected void onError() {
                        // A transport failure maps to -2, matching fetchPkConfig.
                        callback.onError(-2);
                    }
                });
    }
}
