package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.sevennujoom.android.activities2.BasePresenter;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.views.SessionRecorder;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.f_2;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.identity.i_2;
import com.twitter.sdk.android.core.n;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.y;

/**
 * Runs the Twitter login button flow. It then fetches the profile and the email before handing the
 * user to the listener.
 */
public class TwitterLogin extends BasePresenter {
    private static final String TAG = TwitterLogin.class.getName();
    private User user;
    /**
     * Completion score for the profile and email requests. A success adds 2 and a failure adds 1,
     * and finishLoginIfReady reports only above 2. Two successes give 4 and one success with one
     * failure gives 3, but two failures give 2 and never report.
     */
    private int completedRequests = 0;
    private TwitterLoginButton loginButton;

    public TwitterLogin(ActivityListener listener, TwitterLoginButton button) {
        super(listener);
        loginButton = button;
        button.setCallback(new TwitterLoginCallback());
    }


    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the login button so that its callback (TwitterLoginCallback)
        // fires.
        loginButton.a(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.log("LoginActivity", "startLogin");
        com.twitter.sdk.android.c_2.g().c();
        com.twitter.sdk.android.c_2.f();
        // Starts the login at once with a programmatic click. The outcome comes back through
        // onActivityResult.
        loginButton.callOnClick();
    }

    private void requestTwitterProfile() {
        // Reset so that a repeated login counts its two requests from zero.
        completedRequests = 0;
        com.twitter.sdk.android.c_2.h().a().verifyCredentials(true, false, new f_2<com.twitter.sdk.android.core.a.t>() {
            @Override
            public void a(n<com.twitter.sdk.android.core.a.t> result) {
                // This success counts 2, so together with a failed email request (1) the score
                // reaches 3.
                completedRequests++;
                completedRequests++;
                // An empty profile result still counts as a success. It finishes only if the email
                // request has already set an email.
                if (result == null || result.a == null) {
                    if (user.getEmail() != null) {
                        finishLoginIfReady();
                    }

                } else {
                    Log.d(TAG, "verifyCredentials success data:id=" + result.a.n
                            + ",nickname=" + result.a.t + ",email=" + result.a.g);
                    Log.d(TAG, "verifyCredentials success data:" + result.a.z);

                    String nickName = result.a.t;
                    if (!TextUtils.isEmpty(nickName)) {
                        user.setNickName(nickName);
                    }

                    String email = result.a.g;


                    String headPic = result.a.z;
                    if (headPic != null) {
                        // Replaces "_normal" in the picture URL with "_bigger". A URL without that
                        // marker is kept as it is.
                        headPic = headPic.replace("_normal", "_bigger");
                    }
                    user.setHeadPic(headPic);

                    finishLoginIfReady();
                }

            }

            @Override
            public void a(v e) {
                completedRequests++;
                Log.e(TAG, "verifyCredentials failure:" + e.getMessage());
                // Tries to finish only when the email already arrived, giving 2 + 1 = 3.
                if (user.getEmail() != null) {
                    finishLoginIfReady();
                }
            }
        });


        final y session =
                (y) com.twitter.sdk.android.c_2.g().b();
        new i_2().a(session, new f_2<String>() {
            @Override
            public void a(n<String> result) {
                completedRequests++;
                completedRequests++;
                Log.d(TAG, "requestEmail success data:" + result.a);
                user.setEmail(result.a);

                finishLoginIfReady();
            }

            @Override
            public void a(v exception) {
                completedRequests++;
                Log.d(TAG, "requestEmail failure:" + exception.getMessage());

                // Tries to finish only when the profile callback has already set a head picture.
                // If the profile carried no picture, this path never reports.
                if (user.getHeadPic() != null) {
                    finishLoginIfReady();
                }
            }
        });


    }


    private void finishLoginIfReady() {
        if (completedRequests > 2) {
            if (listener != null) {
                listener.onUserResult(user, ApiConstants.LoginMethod.twitter.loginValue);
            }
        }
    }

    /**
     * Copies the id, screen name, token and secret of the logged-in session into a new User.
     */
    private User buildUser(n<y> result) {
        User user = new User();
        SessionRecorder.recordSessionActive("Login: twitter account active", result.a);
        TwitterAuthToken authToken = result.a.e();
        String id = String.valueOf(result.a.a());
        String username = result.a.b();
        String token = authToken.b;
        String secret = authToken.c;
        Log.i(TAG, "MyTwitterCallback success:id=" + id + ",username:" + username);
        user.setUserId(id);
        user.setNickName(username);
        user.setTpToken(token);
        user.setTpTokenSecret(secret);

        return user;
    }


    private class TwitterLoginCallback extends f_2<y> {
        @Override
        public void a(n<y> result) {


            // user must exist before requestTwitterProfile starts, because both callbacks write
            // into it.
            user = buildUser(result);

            requestTwitterProfile();


        }

        @Override
        public void a(v exception) {
            Log.i(TAG, "MyTwitterCallback login failure err:" + exception.getMessage());

            if (listener != null) {
                listener.onError(exception.getMessage());
            }

        }
    }
}
