/*
 * Runs Google sign-in for a screen and turns the signed-in account into a User for the listener
 * inherited from BasePresenter. The constructor builds an auto-managed GoogleApiClient only when
 * Play Services report SUCCESS. onAttach starts the sign-in intent, and the host must pass its
 * activity results to onActivityResult. That method either parses the sign-in result or, after a
 * connection resolution succeeds, starts sign-in again. Connection failures launch their
 * resolution when one exists and otherwise reach the listener as an error. One helper is kept in a
 * static field until detach clears it along with the client and activity.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.BasePresenter;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleLoginHelper extends BasePresenter {

    private static GoogleLoginHelper instance;
    private static final String TAG = GoogleLoginHelper.class.getName();
    /**
     * Used for the sign-in intent. onActivityResult parses its result as a sign-in result.
     */
    private static final int SIGN_IN_REQUEST_CODE = 10000;
    /**
     * Used for the connection-resolution launch.
     */
    private static final int RESOLUTION_REQUEST_CODE = 10001;

    private GoogleApiClient googleApiClient;
    private FragmentActivity activity;

    /**
     * The arguments matter only when no helper is held. Later calls return the existing one, still
     * bound to the first activity and listener, until detach sets instance back to null.
     */
    public static GoogleLoginHelper getInstance(ActivityListener activityListener, FragmentActivity activity) {
        if (instance == null) {
            synchronized (GoogleLoginHelper.class) {
                if (instance == null) {
                    instance = new GoogleLoginHelper(activityListener, activity);
                }
            }
        }
        return instance;
    }

    /**
     * Private so that helpers come only from getInstance. The activity is kept both for building
     * the client and for launching the sign-in and resolution intents.
     */
    private GoogleLoginHelper(ActivityListener activityListener, FragmentActivity activity) {
        super(activityListener);
        this.activity = activity;
        initClient(activity);
    }

    /**
     * When Play Services are not at SUCCESS, no client is built and googleApiClient stays null,
     * which makes startSignInIntent do nothing. The options ask for email, profile and an ID token
     * for the server client id in the string resource, and that token later becomes the User's
     * tpToken.
     */
    private void initClient(FragmentActivity activity) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(activity.getString(R.string.google_server_client_id))
                    .build();

            // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and
            // sends connection failures to handleConnectionFailure.
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                            handleConnectionFailure(connectionResult);
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
    }

    private void handleConnectionFailure(ConnectionResult connectionResult) {
        Logger.error(TAG,"---------------errorCode:" + connectionResult.getErrorCode());
        // When a resolution is launched, its outcome is handled in onActivityResult. If launching
        // fails, sign-in is started directly instead.
        if (connectionResult.hasResolution()) {
            try {
                activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), RESOLUTION_REQUEST_CODE, null, 0, 0, 0);
                return;
            } catch (IntentSender.SendIntentException e) {
                //when exception ,re-start login
                startSignInIntent();
            }
        }
        // Reached when there is no resolution, and also after a failed launch has already
        // restarted sign-in. The message joins code and text, so a null message reads as
        // errorMessage:null.
        if(null != listener){
            listener.onError("errorCode:"+connectionResult.getErrorCode()+",errorMessage:"+connectionResult.getErrorMessage());
        }
    }

    private User parseSignInResult(GoogleSignInResult result){
        // A null or unsuccessful result yields null, and onActivityResult reports that to the
        // listener as an error with an empty message.
        if(null == result || !result.isSuccess()) return null;

        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        GoogleSignInAccount acct = result.getSignInAccount();
        String googleId = acct.getId();
        String googleName = acct.getDisplayName();
        String googleEmail = acct.getEmail();
        // The photo URL is optional, so without one headPic stays null.
        String googleHeadPic = null;
        if (acct.getPhotoUrl() != null)
            googleHeadPic = acct.getPhotoUrl().toString();
        // Birthday is never filled and gender is always -1, so every User built here gets sex -1
        // and the birthday appears only in the log.
        String googleBirthday = null;
        int googleGender = -1;

        Log.e("LoginActivity", "google+ id=" + googleId + ",name=" + googleName
                + ",headPic=" + googleHeadPic + ",birthday=" + googleBirthday + ",sex=" + googleGender + ",email=" + googleEmail + ",acct.getPhotoUrl()=" + acct.getPhotoUrl());

        // Logs only whether the ID token exists, never the token itself.
        Logger.debug("devlog", "G+: id token present=" + (acct.getIdToken() != null));

        User user = new User();
        user.setUserId(googleId);
        user.setNickName(googleName);
        user.setHeadPic(googleHeadPic);
        user.setEmail(googleEmail);
        user.setSex(googleGender);
        user.setTpToken(acct.getIdToken());

        return user;
    }

    /**
     * Clearing the static instance makes the next getInstance build a new helper and client for
     * whatever activity it is given, and no activity reference stays held here.
     */
    @Override
    public void detach() {
        super.detach();
        googleApiClient = null;
        activity = null;
        instance = null;
    }

    /**
     * Request codes other than the two used here are ignored, so results meant for other screens
     * pass through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        User user = null;
        switch (requestCode){
            case SIGN_IN_REQUEST_CODE:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                user= parseSignInResult(result);
                if(null != user){
                    if(null != listener) {
                        listener.onUserResult(user, ApiConstants.LoginMethod.google.loginValue);
                    }
                } else {
                    if(null != listener){
                        listener.onError("");
                    }
                }
                break;
            case RESOLUTION_REQUEST_CODE:
                // A resolved connection problem leads straight to a new sign-in attempt. Any other
                // result code, for example RESULT_CANCELED (0), reaches the listener as
                // resultCode:0.
                if (resultCode == Activity.RESULT_OK) {
                    startSignInIntent();
                } else if (null != listener) {
                    listener.onError("resultCode:" + resultCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starting point of a login. When Play Services are not at SUCCESS, the listener is told but
     * the method goes on; if the client was not built at construction, startSignInIntent then
     * launches nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        Logger.info("LoginActivity", "startLogin");
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.activity) != ConnectionResult.SUCCESS) {
            listener.onError("GooglePlay Services is not Available!");
        }
        // Signing a connected client out first means the sign-in intent that follows starts with
        // no account signed in.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
        startSignInIntent();
    }

    /**
     * Needs both an activity and a client, so it does nothing after detach or when the client was
     * never built. The result comes back under SIGN_IN_REQUEST_CODE.
     */
    private void startSignInIntent(){
        if(null != activity && null != googleApiClient){
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            activity.startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
        }
    }
}
