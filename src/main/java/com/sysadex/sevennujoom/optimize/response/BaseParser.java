/*
 * Base response handler that reads the integer "code" field and routes the response. A code of -1
 * opens the updating screen, and 99 starts an automatic login. Every other code, including 0, goes
 * to the subclass's parseData. Subclasses then expose their parsed fields, and callers check
 * isSuccess or code.
 */
package com.sysadex.sevennujoom.optimize.response;

import com.alibaba.fastjson.JSONObject;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.b.app.http.listener.ResponseListener;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;

public abstract class BaseParser implements ResponseListener {

    /**
     * Stays -2 until a response with a JSON body arrives, so isSuccess is false before then.
     */
    public int code = -2;

    @Override
    public void onResponse(final Response response) {
        String result = response.getContentType();
        JSONObject jsonObject = JsonUtil.toJsonObject(result);
        if (jsonObject != null) {
            code = jsonObject.getIntValue("code");
            // Because every code except -1 and 99 reaches parseData, subclasses must check the
            // code themselves when they care about it.
            switch (code) {
                case -1:
                    IntentLauncher.openUpdating();
                    break;
                case 0:
                    parseData(result);
                    break;
                case 99:
                    handleNeedLogin(response.getRequest());
                    break;
                default:
                    parseData(result);
                    break;
            }
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    protected abstract void parseData(final String data);

    /**
     * Passes the request's loginKey parameter as a string, or an empty string when that parameter
     * is absent or null.
     */
    protected void handleNeedLogin(HttpRequestBuilder request) {
        String key = "";
        if (request.getParams().containsKey("loginKey")) {
            Object loginKey = request.getParams().get("loginKey");
            if (loginKey != null) {
                key = loginKey.toString();
            }
        }
        Logger.debug("autoLogin", "FissionLogicParser.needLogin");
        UserSessionManager.performAutoLogin(key);
    }
}
