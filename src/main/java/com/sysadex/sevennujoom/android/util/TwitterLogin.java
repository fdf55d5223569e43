/*
 * Signs a user in through the Twitter SDK for a presenter's listener. onAttach clears any stored
 * session and clicks the login button. On success the button's callback builds a User from the
 * session's id, name, token and secret. It then starts two parallel requests, for the profile and
 * for the email, which add to the shared completedRequests score. finishLoginIfReady passes the
 * filled User to the listener once that score is above 2. Activity results must be forwarded
 * through onActivityResult, or the button never finishes authentication.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sysadex.sevennujoom.android.activities2.BasePresenter;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.views.SessionRecorder;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class TwitterLogin extends BasePresenter {
    private static final String TAG = TwitterLogin.class.getName();
    /**
     * Null until the login callback succeeds; the profile and email callbacks then fill it in
     * place, so the object handed to the listener carries both.
     */
    private User user;
    /**
     * Completion score for the profile and email requests. A success adds 2 and a failure adds 1,
     * and finishLoginIfReady reports only above 2. Two successes give 4 and one success with one
     * failure gives 3, while two failures give 2 and report an error instead.
     */
    private int completedRequests = 0;
    private TwitterLoginButton loginButton;

    public TwitterLogin(ActivityListener listener, TwitterLoginButton button) {
        super(listener);
        loginButton = button;
        // The callback is registered at construction, so any later click, including the one from
        // onAttach, reports to this presenter.
        button.setCallback(new TwitterLoginCallback());
    }


    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The button's auth client needs this result to call TwitterLoginCallback.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.log("LoginActivity", "startLogin");
        // Clearing the session and logging out before the click forces fresh authorization instead
        // of reusing a stored session.
        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();
        loginButton.callOnClick();
    }

    private void requestTwitterProfile() {
        // Reset for each login attempt, so a previous attempt's score does not count toward this
        // one.
        completedRequests = 0;
        Twitter.getApiClient().getAccountService().verifyCredentials(true, false, new Callback<com.twitter.sdk.android.core.models.User>() {
            @Override
            public void success(Result<com.twitter.sdk.android.core.models.User> result) {
                completedRequests++;
                completedRequests++;
                // An empty profile result still counts as a success. It finishes once the email
                // request has answered, whether it succeeded or failed.
                if (result == null || result.data == null) {
                    finishLoginIfReady();

                } else {
                    Log.d(TAG, "verifyCredentials success data:id=" + result.data.id
                            + ",nickname=" + result.data.name + ",email=" + result.data.email);
                    Log.d(TAG, "verifyCredentials success data:" + result.data.profileImageUrl);

                    String nickName = result.data.name;
                    // Only a non-empty profile name replaces the username taken from the session.
                    if (!TextUtils.isEmpty(nickName)) {
                        user.setNickName(nickName);
                    }

                    String email = result.data.email;


                    String headPic = result.data.profileImageUrl;
                    if (headPic != null) {
                        // The profile image URL has its "_normal" part changed to "_bigger"; a
                        // null URL is still stored and replaces any earlier value.
                        headPic = headPic.replace("_normal", "_bigger");
                    }
                    user.setHeadPic(headPic);

                    finishLoginIfReady();
                }

            }

            @Override
            public void failure(TwitterException e) {
                completedRequests++;
                Log.e(TAG, "verifyCredentials failure:" + e.getMessage());
                // Two failures give 2 and report an error. An email request that already
                // succeeded gives 2 + 1 = 3.
                if (completedRequests == 2) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                } else {
                    finishLoginIfReady();
                }
            }
        });


        // Read after the login callback has set the active session, which requestEmail needs.
        final TwitterSession session =
                Twitter.getSessionManager().getActiveSession();
        new TwitterAuthClient().requestEmail(session, new Callback<String>() {
            @Override
            public void success(Result<String> result) {
                completedRequests++;
                completedRequests++;
                Log.d(TAG, "requestEmail success data:" + result.data);
                user.setEmail(result.data);

                finishLoginIfReady();
            }

            @Override
            public void failure(TwitterException exception) {
                completedRequests++;
                Log.d(TAG, "requestEmail failure:" + exception.getMessage());

                // Two failures give 2 and report an error. A profile request that already
                // succeeded gives 2 + 1 = 3.
                if (completedRequests == 2) {
                    if (listener != null) {
                        listener.onError(exception.getMessage());
                    }
                } else {
                    finishLoginIfReady();
                }
            }
        });


    }


    /**
     * Each of the two callbacks calls this once per attempt, and the score first exceeds 2 only on
     * the second answer: 2 then 4, 2 then 3, or 1 then 3. So onUserResult fires at most once per
     * attempt.
     */
    private void finishLoginIfReady() {
        if (completedRequests > 2) {
            if (listener != null) {
                listener.onUserResult(user, ApiConstants.LoginMethod.twitter.loginValue);
            }
        }
    }

    /**
     * Also records the active session through SessionRecorder. The user id is the session's
     * numeric id turned into a string, and token and secret are taken from the session's auth
     * token.
     */
    private User buildUser(Result<TwitterSession> result) {
        User user = new User();
        SessionRecorder.recordSessionActive("Login: twitter account active", result.data);
        TwitterAuthToken authToken = result.data.getAuthToken();
        String id = String.valueOf(result.data.getUserId());
        String username = result.data.getUserName();
        String token = authToken.token;
        String secret = authToken.secret;
        Log.i(TAG, "MyTwitterCallback success:id=" + id + ",username:" + username);
        user.setUserId(id);
        user.setNickName(username);
        user.setTpToken(token);
        user.setTpTokenSecret(secret);

        return user;
    }


    private class TwitterLoginCallback extends Callback<TwitterSession> {
        @Override
        public void success(Result<TwitterSession> result) {


            user = buildUser(result);

            requestTwitterProfile();


        }

        @Override
        public void failure(TwitterException exception) {
            // A failed login goes straight to the listener as an error, and no profile or email
            // request is made.
            Log.i(TAG, "MyTwitterCallback login failure err:" + exception.getMessage());

            if (listener != null) {
                listener.onError(exception.getMessage());
            }

        }
    }
}
