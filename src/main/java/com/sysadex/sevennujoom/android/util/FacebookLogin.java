/*
 * Runs a Facebook login and turns the result into the app's User for a presenter listener. The
 * constructor registers a callback with the shared LoginManager. onAttach clears any session and
 * starts the read-permission login, and the host activity must forward onActivityResult so
 * CallbackManager can deliver the outcome. On success, an async Graph request fetches the profile,
 * parseUser maps it to a User, the access token is added, and listener.onUserResult receives it
 * with the Facebook login value. Cancel reports onComplete, failures report onError, and after
 * detach results are no longer forwarded.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sysadex.sevennujoom.android.activities2.BasePresenter;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin extends BasePresenter {
    private static final String TAG = FacebookLogin.class.getName();
    /**
     * Set to null in detach, after which onActivityResult ignores results.
     */
    private CallbackManager callbackManager;

    public FacebookLogin(ActivityListener listener) {
        super(listener);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Logger.info("LoginActivity", "callback onSuccess");

                // Login success only yields a token; the profile is fetched by this second,
                // asynchronous request.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest
                        .GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the profile request failed. The error text comes
                        // from the response when it has one, and is null otherwise.
                        if (object != null) {
                            Logger.debug("LoginActivity", "object:" + object.toString());
                            Logger.debug("LoginActivity", "response:" + response.toString());
                           final User  user=parseUser(object);
                            user.setTpToken(loginResult.getAccessToken().getToken());
                            if(FacebookLogin.this.listener!=null){
                                FacebookLogin.this.listener.onUserResult(user, ApiConstants.LoginMethod.facebook.loginValue);
                            }
                            Logger.debug("devtester","FB: token received");
                        } else if (FacebookLogin.this.listener != null) {
                            FacebookLogin.this.listener.onError(response != null && response.getError() != null
                                    ? response.getError().getErrorMessage() : null);
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // The fields requested here decide what parseUser can read. picture.type(large)
                // yields the nested picture.data.url value.
                parameters.putString("fields", "id, name, email,gender, birthday,picture.type(large)");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // A cancelled login is reported as onComplete, not as an error.
                Logger.info("LoginActivity", "callback onCancel");
                if(FacebookLogin.this.listener!=null){
                    FacebookLogin.this.listener.onComplete();
                }
            }

            @Override
            public void onError(FacebookException e) {
                Logger.info("LoginActivity", "callback onError:" + e.getMessage());
                if(FacebookLogin.this.listener!=null){
                    FacebookLogin.this.listener.onError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.info("LoginActivity", "startLogin");
        // Logging out first makes each attach start a new login instead of reusing the previous
        // session.
        LoginManager.getInstance().logOut();
        // Email and birthday come back only if the user grants these permissions, which is why
        // parseUser checks each field with has.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_birthday"));
    }

    /**
     * Returns null when id is missing or picture or data is not a JSON object, because getString
     * and getJSONObject then throw JSONException. Other absent fields are just left unset.
     */
    private User parseUser(JSONObject jsonObject) {
        User user;
        try {
            user = new User();
            user.setUserId(jsonObject.getString("id"));

            if (jsonObject.has("name")) {
                user.setNickName(jsonObject.getString("name"));
            }
            if (jsonObject.has("email")) {
                user.setEmail(jsonObject.getString("email"));
            }

            // "male" maps to 1, any other value maps to 0 (for example "female"), and an absent
            // gender maps to -1.
            if (jsonObject.has("gender")) {
                final String strMale = "male";
                if (strMale.equals(jsonObject.getString("gender"))) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
            } else {
                user.setSex(-1);
            }

            if (jsonObject.has("birthday")) {
                user.setBirthday(jsonObject.getString("birthday"));
            }

            if (jsonObject.has("picture")) {

                JSONObject picture = jsonObject.getJSONObject("picture");
                if (picture != null && picture.has("data")) {

                    JSONObject data = picture.getJSONObject("data");
                    if (data != null && data.has("url")) {
                        user.setHeadPic(data.getString("url"));
                    }
                }
            }
            return user;

        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
        }
        return null;
    }


    @Override
    public void detach() {
        super.detach();
        // Clearing the manager stops later activity results from being delivered.
        callbackManager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
