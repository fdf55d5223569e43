package com.sysadex.sevennujoom.android.topcard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.request.AppRequest;

/**
 * Process-wide access point for the open-fire card purchase request.
 */
public class OpenFireCardManager {

    private static OpenFireCardManager instance;

    public static OpenFireCardManager getInstance() {
        if (instance == null) {
            synchronized (OpenFireCardManager.class) {
                instance = new OpenFireCardManager();
            }
        }
        return instance;
    }

    public interface BuyCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Posts rid to the full-vitality open endpoint and reports exactly one of onSuccess or
     * onFailure. callback must not be null. The callback is not moved to the UI thread here, so
     * callers do that themselves.
     */
    public void buyCard(String rid, final BuyCallback callback) {
        String url = UrlBuilder.serviceUrl("/room/v3/open/fullvitality");
        HttpRequestBuilder builder = new AppRequest().create(url);
        builder.addParam("rid", rid);
        builder.execute(new BaseCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                callback.onFailure();
            }

            @Override
            public void onResponse(Response httpResponse) {
                super.onResponse(httpResponse);
                Logger.log("devlog", "----购买火力全开card-----");
                String json = httpResponse.getContentType();
                JSONObject jsonObject = JSON.parseObject(json);
                // fastjson's getIntValue returns 0 when "code" is absent, so a body without "code"
                // counts as success. Any other code, or a transport failure, gives onFailure.
                int code = jsonObject.getIntValue("code");
                if (code == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });

    }
}
