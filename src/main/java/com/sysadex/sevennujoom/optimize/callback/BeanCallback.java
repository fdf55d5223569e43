/*
 * Turns a 200 response into a typed bean. onBody takes the text returned by getContentType as the
 * body, parses it as JSON and branches on its code field. Code -1 opens the updating screen, code
 * 99 starts auto-login through handleNeedLogin, and any other code parses the whole body into
 * dataClass and posts onSuccess. A body that does not parse posts onEmpty. onFailure is final and
 * posts onError, so every user callback runs on the main thread through mainHandler.
 */
package com.sysadex.sevennujoom.optimize.callback;

import com.b.app.http.response.Response;
import com.core.app.http.request.HttpRequestBuilder;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.shortvideo.util.LogUtil;

public abstract class BeanCallback<T> extends BaseCallback {

    Class<T> dataClass;
    /**
     * Holds the bean parsed in onBody until the posted Runnable passes it to onSuccess.
     */
    T data = null;

    public BeanCallback(Class<T> dataClass) {
        super();
        this.dataClass = dataClass;
    }

    @Override
    public final void onFailure() {
        super.onFailure();
        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError();
            }
        });

    }

    @Override
    protected void onBody(Response response) {
        super.onBody(response);
        // Treated as the response body text: it is logged, then parsed.
        String conntent = response.getContentType();
        LogUtil.error(conntent);

        JSONObject jsonObject = JsonUtil.parseJsonObject(conntent);

        if (jsonObject == null) {
            MyApplication.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEmpty();
                }
            });

        } else {
            // getIntValue gives 0 when code is absent, so such a body falls to the default branch
            // and is parsed as data.
            switch (jsonObject.getIntValue("code")) {
                case -1:
                    // For codes -1 and 99, none of onSuccess, onEmpty or onError is called.
                    IntentLauncher.openUpdating();
                    break;
                case 99://需要重新登录
                    handleNeedLogin(response.getRequest());
                    break;
                default:
                    data = JsonUtil.parseBean(conntent, dataClass);
                    MyApplication.getInstance().mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(data);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Logs the request URL, with the parameters appended when getMethod() returns 2. Then starts
     * auto-login with the loginKey parameter, or with an empty string when it is absent or null.
     */
    protected void handleNeedLogin(HttpRequestBuilder httpRequest) {
        String realUrl = httpRequest.getRequestUrl();
        if (httpRequest.getMethod() == 2) {
            realUrl += httpRequest.getParams().toString();
        }

        String loginKey = "";
        if (httpRequest.getParams().containsKey("loginKey")) {
            Object key = httpRequest.getParams().get("loginKey");
            if (key != null) {
                loginKey = key.toString();
            }
        }

        EventLogger.logClick(
                "login_code_99",
                "requestUrl:" + realUrl + ",time:" + System.currentTimeMillis());

        // Only whether a key exists is logged, never the key itself.
        Logger.info("autoLogin", "BeanCallBack.needLogin, hasLoginKey:" + !loginKey.isEmpty());
        UserSessionManager.performAutoLogin(loginKey);
    }

    /**
     * Does nothing by default. Override it to react to a body that is not JSON.
     */
    protected void onEmpty() {

    }

    /**
     * Posted to the main thread after a transport failure.
     */
    protected abstract void onError();

    /**
     * Posted to the main thread with the bean parsed from the full body.
     */
    protected abstract void onSuccess(T data);
}
