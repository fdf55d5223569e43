/*
 * Runs the login flows of a FragmentActivity and reports outcomes through LoginCallback. For a
 * third-party login, a BasePresenter strategy is chosen and attached to the activity, and
 * onActivityResult is forwarded to it. The strategy hands back a User through onUserResult, and
 * that user is sent in a register request; email logins send their request directly. Every request
 * locks LoginGate. Each request then ends either in onError, which unlocks the gate and fails, or
 * in handleLoginResult, which unlocks it, reads the server code and may retry using the user and
 * password fields. The class also checks and verifies accounts, loads a captcha bitmap and offers
 * static reporting calls.
 */
package com.sysadex.sevennujoom.android.servicies;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.callback.ResponseCallback;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.activities2.BasePresenter;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.EventLogger;
import com.sysadex.sevennujoom.android.events.LoginEvents;
import com.sysadex.sevennujoom.android.gcm.DeviceRegistrar;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.AmountReporter;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.FacebookLogin;
import com.sysadex.sevennujoom.android.util.GoogleLoginHelper;
import com.sysadex.sevennujoom.android.util.InstagramLogin;
import com.sysadex.sevennujoom.android.util.TwitterLogin;
import com.sysadex.sevennujoom.optimize.logic.LoginGate;
import com.sysadex.sevennujoom.optimize.logic.UserSessionManager;
import com.sysadex.sevennujoom.optimize.bean.LoginParam;
import com.sysadex.sevennujoom.optimize.callback.BaseCallback;
import com.sysadex.sevennujoom.optimize.callback.ModelCallback;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.optimize.response.BaseParser;
import com.sysadex.sevennujoom.optimize.response.LoginResponseHandler;
import com.sysadex.sevennujoom.shortvideo.util.PreferenceStore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.security.SecureRandom;

public class LoginController implements BasePresenter.ActivityListener {

    private FragmentActivity activity;
    /**
     * Current strategy, replaced by loginWithTwitter and by loginWithPlatform for a known type;
     * onActivityResult and release act on it.
     */
    private BasePresenter loginStrategy;
    private LoginCallback callback;
    /**
     * password holds the nName argument on third-party login and the code argument on email login,
     * never the password argument; the code-7 retry passes it back as nName.
     */
    private String loginName, password;
    /**
     * Set only by the third-party path; both email paths null it, so the code-7 retry cannot fire
     * for them.
     */
    private User user;

    public LoginController(FragmentActivity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        initLoginStrategy();
    }

    private void initLoginStrategy() {
        // The helper is fetched here only to bind it to this controller and activity; the returned
        // instance is not kept.
        GoogleLoginHelper.getInstance(this, activity);
    }

    /**
     * Detaches the current strategy. The Google helper, which the constructor binds to this
     * controller, is detached on its own unless it is the current strategy (then it was just
     * detached), so the next controller binds it afresh. Once the activity is nulled,
     * verifyAccount sends nothing.
     */
    public void release() {
        if (loginStrategy != null) {
            loginStrategy.detach();
        }
        //记得每个实例 交付清除
        if (!(loginStrategy instanceof GoogleLoginHelper)) {
            // This runs before activity is nulled below, so the lookup still passes the held
            // activity.
            GoogleLoginHelper.getInstance(this, activity).detach();
        }
        if (activity != null) {
            activity = null;
        }
    }

    public void loginWithPlatform(String loginType) {
        // Reset to 0 first; only Facebook sets 1, so Instagram and Google logins record 0.
        PreferenceStore.getInstance().setLoginThirdType(0);
        // Reported before the type is checked, so an unknown type is reported too.
        CoinReporter.reportLogin(loginType);
        if (ApiConstants.LoginMethod.facebook.loginValue.equals(loginType)) {
            loginStrategy = new FacebookLogin(this);
            LoginEvents.loginAction("facebook");
            PreferenceStore.getInstance().setLoginThirdType(1);
        } else if (ApiConstants.LoginMethod.instagram.loginValue.equals(loginType)) {
            loginStrategy = new InstagramLogin(this, activity);
            LoginEvents.loginAction("instagram");
        } else if (ApiConstants.LoginMethod.google.loginValue.equals(loginType)) {
            loginStrategy = GoogleLoginHelper.getInstance(this, activity);
            LoginEvents.loginAction("google");
        } else {
            // An unknown type leaves the previous strategy in place and attaches nothing.
            callback.onLoginFailed();
            return;
        }
        loginStrategy.onAttach(activity);
    }

    /**
     * Unlike loginWithPlatform, loginType is only reported, not checked, and the third type is set
     * to 2 after attaching, with no reset to 0.
     */
    public void loginWithTwitter(String loginType, TwitterLoginButton button) {
        CoinReporter.reportLogin(loginType);
        loginStrategy = new TwitterLogin(this, button);
        loginStrategy.onAttach(activity);
        LoginEvents.loginAction("twitter");
        PreferenceStore.getInstance().setLoginThirdType(2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any strategy is chosen are dropped.
        if (loginStrategy != null) {
            loginStrategy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUserResult(User user, String nName) {
        // The callback hears onLoginProcessing before the register request starts.
        callback.onLoginProcessing();
        loginThirdParty(user, nName);
    }

    private void loginThirdParty(User user, String nName) {
        this.user = user;
        // Both values are kept so that handleLoginResult can repeat this call on code 7.
        this.password = nName;
        // A fresh value from randomPassword, 0 to 999 as text, is set on the user before the param
        // is built from it.
        user.setPassword(randomPassword());
        LoginParam param = LoginParam.third(user, nName);
        // Locked here and unlocked by onError below or at the top of handleLoginResult; a code-7
        // retry unlocks and then locks again.
        LoginGate.getInstance().forceLock();
        EventLogger.logClick("login_LoginBySDK_request", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
        // Third-party users go through the register request, not the login request the email paths
        // use.
        ApiRequests.registerRequest(param)
                .parser(new LoginResponseHandler(param))
                .execute(new ModelCallback<LoginResponseHandler>() {
                    @Override
                    protected void onError() {
                        EventLogger.logClick("login_LoginBySDK_failed", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        LoginGate.getInstance().unlock();
                        callback.onLoginFailed();
                    }

                    @Override
                    protected void onSuccess(LoginResponseHandler data) {
                        EventLogger.logClick("login_LoginBySDK_success", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        handleLoginResult(data);
                    }
                });
    }

    /**
     * Strategy errors end in onLoginFailed without touching LoginGate, which is locked only once a
     * user arrives.
     */
    @Override
    public void onError(String message) {
        callback.onLoginFailed();
    }

    /**
     * onComplete is handled exactly like onError.
     */
    @Override
    public void onComplete() {
        callback.onLoginFailed();
    }

    public void loginByEmail(String loginName, String password, String code) {
        PreferenceStore.getInstance().setLoginThirdType(0);
        this.user = null;
        this.loginName = loginName;
        // The code, not the password, goes into the password field; the param receives both.
        this.password = code;
        LoginParam param = LoginParam.normal(loginName, password, code);
        LoginGate.getInstance().forceLock();
        EventLogger.logClick("login_LoginByEmail_request", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
        ApiRequests.loginRequest(param)
                .parser(new LoginResponseHandler(param))
                .execute(new ModelCallback<LoginResponseHandler>() {
                    @Override
                    protected void onError() {
                        EventLogger.logClick("login_LoginByEmail_failed", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        LoginGate.getInstance().unlock();
                        callback.onLoginFailed();
                    }

                    @Override
                    protected void onSuccess(LoginResponseHandler data) {
                        EventLogger.logClick("login_LoginByEmail_success", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        handleLoginResult(data);
                    }
                });
    }

    void handleLoginResult(LoginResponseHandler data) {
        // Unlocking first releases the gate for every code, before any callback runs.
        LoginGate.getInstance().unlock();
        switch (data.code) {
            case 0:
                User user = data.getUser();
                // A success code with no user counts as failure and returns before onLoginCode, so
                // the callback gets only onLoginFailed.
                if (user == null) {
                    callback.onLoginFailed();
                    return;
                }
                UserSessionManager.fetchFansGift();
                // First logins go through completeLogin's register tracking; returning users are
                // reported by id instead.
                if (user.isFirstLogin()) {
                    completeLogin(user);
                } else {
                    CoinReporter.reportReturnUser(user.getUserId());
                }
                // loginName is set only by the email paths and is saved to appStatusPrefs when
                // non-empty.
                if (!TextUtils.isEmpty(loginName)) {
                    SharedPreferences.Editor meta = MyApplication.appStatusPrefs.edit();
                    meta.putString("loginName", loginName);
                    meta.apply();
                }
                DeviceRegistrar.registerDevice(activity);
                break;
            case 7:
                // retry the third-party login with a randomized nickname
                if (this.user != null && password != null) {
                    StringBuilder sb = new StringBuilder();
                    // Appends a whole number from 0 to 9999, so "sam" might become "sam4821";
                    // loginThirdParty then locks the gate again and sets a new random password.
                    sb.append(this.user.getNickName()).append((int) (Math.random() * 10000));
                    this.user.setNickName(sb.toString());
                    this.loginThirdParty(this.user, this.password);
                }
                break;
            default:
                break;
        }
        // Reached for every code except a code-0 result with no user, including code 7 after its
        // retry has started.
        callback.onLoginCode(data.code);
    }

    public void loginByEmailCode(String loginName, String password, String code, String verifyCode, String receipt) {
        PreferenceStore.getInstance().setLoginThirdType(0);
        this.user = null;
        this.loginName = loginName;
        this.password = code;
        // Same flow as loginByEmail, with verifyCode and receipt added to the param.
        LoginParam param = LoginParam.code(loginName, password, code, verifyCode, receipt);
        LoginGate.getInstance().forceLock();

        EventLogger.logClick("login_LoginByEmailCode_request", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
        ApiRequests.loginRequest(param)
                .parser(new LoginResponseHandler(param))
                .execute(new ModelCallback<LoginResponseHandler>() {
                    @Override
                    protected void onError() {
                        EventLogger.logClick("login_LoginByEmailCode_failed", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        LoginGate.getInstance().unlock();
                        callback.onLoginFailed();
                    }

                    @Override
                    protected void onSuccess(LoginResponseHandler data) {
                        EventLogger.logClick("login_LoginByEmailCode_success", "app_loginKey:" + MyApplication.getLoginInfo(0) + ",time:" + System.currentTimeMillis());
                        handleLoginResult(data);
                    }
                });
    }

    public void checkAccount(String account) {
        // The parser below leaves the body unparsed; only the response code is read.
        ApiRequests.nameValidRequest(account)
                .parser(new BaseParser() {

                    @Override
                    protected void parseData(String data) {

                    }
                })
                .execute(new ModelCallback<BaseParser>() {
                    @Override
                    protected void onError() {
                        callback.onCheckError();
                    }

                    @Override
                    protected void onSuccess(BaseParser data) {
                        // Code 4 leads to verifyAccount; any other code gives onCheckFailed, while
                        // a failed request gives onCheckError.
                        if (data.code == 4) {
                            verifyAccount(account);
                        } else {
                            callback.onCheckFailed();
                        }
                    }
                });
    }

    public void verifyAccount(String account) {
        // With a null activity no callback fires either, so the caller hears nothing.
        if (activity != null) {
            // The language code of the activity's locale is sent along with the account.
            ApiRequests.forgetPwdRequest(account, activity.getResources().getConfiguration().locale.getLanguage())
                    .parser(new BaseParser() {

                        @Override
                        protected void parseData(String data) {

                        }
                    })
                    .execute(new ModelCallback<BaseParser>() {
                        @Override
                        protected void onError() {
                            callback.onAccountInvalid();
                        }

                        @Override
                        protected void onSuccess(BaseParser data) {
                            if (data.isSuccess()) {
                                callback.onAccountValid();
                            } else {
                                callback.onAccountInvalid();
                            }
                        }
                    });
        }
    }

    public void loadCaptcha() {
        ApiRequests.validateRequest(DeviceUtils.getDeviceId())
                .execute(new BaseCallback() {
                    @Override
                    public void onResponse(Response response) {
                        super.onResponse(response);
                        byte[] bytes = response.getData();
                        // Empty data, or bytes that don't decode to a bitmap, end silently with no
                        // callback.
                        if (bytes != null && bytes.length >= 1) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bitmap != null) {
                                callback.onCaptchaLoaded(bitmap);
                            }
                        }
                    }
                });
    }

    private String randomPassword() {
        SecureRandom random = new SecureRandom();
        // nextInt(1000) gives 0 to 999, so the text has one to three digits, such as "7" or "842".
        return String.valueOf(random.nextInt(1000));
    }

    public void completeLogin(User user) {
        AmountReporter.trackRegister(user.getUserId());
        CoinReporter.reportNewUser(user.getUserId());
        // Called for first logins from handleLoginResult; the promo request's response is ignored.
        ApiRequests.registerPromoRequest(user.getUserId())
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(Response response) {
                    }
                });
    }

    public static void uploadConversion(String userId, String app_name) {
        String url = UrlBuilder.serviceUrl("/user/v3/conversion/add");
        // Posts a conversion record: getLoginInfo(1) as uid, userId as flag, app_name as type,
        // plus device id, brand model and the current time; the reply goes to a plain
        // BaseCallback.
        new HttpRequestBuilder<String>()
                .url(url)
                .param("uid", MyApplication.getLoginInfo(1))
                .param("flag", userId)
                .param("type", app_name)
                .param("machine", DeviceUtils.getDeviceId())
                .param("_v", ApiConstants.pendingHost)
                .param("requestType", "2")
                .param("t", String.valueOf(System.currentTimeMillis()))
                .param("machineType", DeviceUtils.getBrandModel())
                .execute(new BaseCallback());


    }

    public static void checkCustomLevelUser() {
        String url = ApiConstants.baseHost + "/cash/iscustomleveluserNew";
        new HttpRequestBuilder<String>()
                .url(url)
                .param("userId", MyApplication.getLoginInfo(1))
                .param("machine", DeviceUtils.getDeviceId())
                .param("_v", ApiConstants.pendingHost)
                .param("requestType", "2")
                .param("t", String.valueOf(System.currentTimeMillis()))
                .param("machineType", DeviceUtils.getBrandModel())
                .execute(new BaseCallback() {
                    @Override
                    public void onResponse(Response response) {
                        super.onResponse(response);
                        // Only a 200 reply whose getContentType value reads "yes" in any letter
                        // case, such as "YES", sets isBackgroundMode; nothing here sets it back to
                        // false.
                        if (response.getCode() == 200) {
                            String answer = response.getContentType();
                            if (!TextUtils.isEmpty(answer) && TextUtils.equals("yes", answer.toLowerCase())) {
                                MyApplication.isBackgroundMode = true;
                            }
                        }
                    }
                });
    }

    /**
     * onLoginCode carries the server code from handleLoginResult; onLoginFailed covers request
     * errors, unknown types and strategy errors; the check and account methods serve checkAccount
     * and verifyAccount.
     */
    public interface LoginCallback {

        void onLoginCode(int code);

        void onCaptchaLoaded(Bitmap captchaBitmap);

        void onLoginFailed();

        void onLoginProcessing();

        void onCheckFailed();

        void onCheckError();

        void onAccountValid();

        void onAccountInvalid();
    }


}
