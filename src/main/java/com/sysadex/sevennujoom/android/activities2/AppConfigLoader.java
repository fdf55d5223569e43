/*
 * Fetches remote configuration in two ways. requestConfig calls an activity-config endpoint and
 * checks the JSON envelope for code 0. It then passes the envelope's dataInfo string to
 * ActivityConfigManager, which stores the entries and broadcasts. loadAppConfig fetches a JSON
 * file under the resource base URL and hands its text to ActivityConfigParser. The requesting flag
 * on the shared instance lets only one requestConfig call be in flight at a time.
 */
package com.sysadex.sevennujoom.android.activities2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.optimize.response.ActivityConfigParser;

public class AppConfigLoader {

    /**
     * Set when requestConfig starts a request and cleared in its callback on every path, including
     * a null response.
     */
    private boolean requesting = false;

    private static AppConfigLoader instance;

    public static AppConfigLoader getInstance() {
        if (instance == null) {
            synchronized (AppConfigLoader.class) {
                if (instance == null) {
                    instance = new AppConfigLoader();
                }
            }
        }
        return instance;
    }

    private AppConfigLoader() {

    }

    public synchronized void requestConfig() {
        // A call made while a request is still pending is dropped rather than queued.
        if (!requesting) {
            requesting = true;
            ApiRequests.activityType7().execute(new ResponseCallback() {
                @Override
                public void onResponse(Response httpResponse) {
                    if (httpResponse == null) {
                        // Without this reset, every later requestConfig call would be ignored.
                        requesting = false;
                        return;
                    }
                    Logger.info("OK_HTTP", httpResponse.getRequest().url);
                    Logger.info("OK_HTTP", httpResponse.getContentType());
                    // The string from getContentType is treated as the JSON envelope; a nonzero
                    // code or an empty dataInfo leaves stored configs untouched.
                    JSONObject baseRet = JsonUtil.parseJson(httpResponse.getContentType());
                    if (baseRet != null && baseRet.getIntValue("code") == 0) {
                        String data = baseRet.getString("dataInfo");
                        if (!TextUtils.isEmpty(data)) {
                            ActivityConfigManager.getInstance().parseConfigData(data);
                        }
                    }
                    requesting = false;
                }
            });
        }
    }

    public void loadAppConfig() {
        String url = ApiConstants.resourceBaseUrl + "config/app_config.json";
        // No in-flight guard here, so each call sends a new request.
        new AppRequest().setUrl(url).execute((new ResponseCallback() {

            @Override
            public void onResponse(Response httpResponse) {
                if (httpResponse == null) {
                    return;
                }
                Logger.info("OK_HTTP", httpResponse.getRequest().url);
                Logger.info("OK_HTTP", httpResponse.getContentType());
                new ActivityConfigParser().parseData(httpResponse.getContentType());
            }
        }));
    }

}
