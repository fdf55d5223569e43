/*
 * Logs a user in by posting the name and password to the mobile login endpoint. When the server
 * reports code 0, it keeps the returned login key and nickname in this singleton and stores them,
 * with the credentials, in PreferenceStore. The LoginCallback hears the outcome once per call:
 * onLoginFailure for a transport failure or a nonzero code, and onLoginSuccess only after the
 * values are saved.
 */
package com.sysadex.sevennujoom.shortvideo.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.sevennujoom.optimize.request.AppRequest;
import com.sysadex.sevennujoom.shortvideo.base.UrlBuilder;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;

public class LoginService {
    private static LoginService instance;


    /**
     * Nickname from the last successful login; it stays empty until one succeeds.
     */
    private String nickName = "";
    /**
     * Updated from every response that parses, including failed ones, because it is read before
     * the code is checked.
     */
    private String loginKey = "";

    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    public void login(final String loginName, final String password, final LoginCallback callback) {
        // The parameters go by POST to the URL that UrlBuilder forms from this path, with fromType
        // fixed at 1 on every login.
        new AppRequest().addParam("loginName", loginName)
                .addParam("password", password)
                .addParam("fromType", "1")
                .setPostUrl(UrlBuilder.buildUrl("/service/user/v3/login/mobile/v4"))
                .execute(new ResponseCallback() {
                    @Override
                    public void onFailure() {
                        callback.onLoginFailure();
                    }

                    @Override
                    public void onResponse(Response httpResponse) {
                        // The response text is taken from getContentType and parsed as a JSON
                        // object holding code, loginKey and dataInfo.
                        JSONObject result = JSON.parseObject(httpResponse.getContentType());
                        int mCode = result.getInteger("code");
                        loginKey = result.getString("loginKey");
                        if (mCode == 0) {

                            JSONObject dataInfo = result.getJSONObject("dataInfo");
                            nickName = dataInfo.getString("nickName");
                            // Everything is saved before onLoginSuccess, so the callback can
                            // already read the stored login key, name, password and nickname.
                            PreferenceStore.getInstance().setLoginKey(loginKey);
                            PreferenceStore.getInstance().setUserName(loginName);
                            PreferenceStore.getInstance().setUserPassword(password);
                            PreferenceStore.getInstance().setUserNick(nickName);

                            callback.onLoginSuccess();
                        } else {
                            callback.onLoginFailure();
                        }
                    }
                });
    }


    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
