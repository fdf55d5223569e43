/*
 * Drives a sign-in screen with three panels tracked by pageState: a start panel with social and
 * "more" options, an email/password form, and a find-password form. Clicks and keyboard Send
 * actions validate the inputs and hand them to a LoginController, which reports back through the
 * LoginCallback methods. Those callbacks show toasts, close the progress dialog, reveal a captcha
 * bar, or open MainActivity2 and finish. Text watchers keep the sign-in and send buttons enabled
 * only while the needed fields are non-empty. Once a server result sets needCheckCode, the captcha
 * field is added to both that rule and the submit path.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.events.LoginEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.servicies.LoginController;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.ToastHelper;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements TextView.OnEditorActionListener, LoginController.LoginCallback {
    /**
     * Registered in addBroadCastAction; receiving it closes this screen after the same 2000 ms
     * delay used for a direct login success.
     */
    public final static String LOGIN_SUCCESS_ACTION = "login_success";
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Which panel is shown: 0 is the start panel, 1 the email login form, 2 the find-password
     * form. Only showInitialPage, showLoginForm and showFindPasswordPage change it, and goForward,
     * goBack and onBackPressed branch on it.
     */
    private int pageState = 0;

    /**
     * Flipped at the start of togglePasswordVisibility, so the first tap turns it to false.
     */
    private boolean passwordVisible = true;
    /**
     * Set to true only by login result 4005 and never reset in this class. From then on sign-in
     * needs a captcha, Send works from the captcha field instead of the password field, and every
     * non-zero result reloads the captcha image.
     */
    private boolean needCheckCode = false;
    /**
     * Copied from MyApplication.isNetworkConnected in onCreate. When true, the close button is
     * hidden and Back on the start panel exits the app instead of just closing this screen.
     */
    private boolean closeHidden = false;

    private LinearLayout closeLayout;
    private LinearLayout googleLayout;
    private LinearLayout verifyBar;
    private ImageView verifyCodeImage;
    private ImageView refreshIcon;
    private LinearLayout facebookLayout;
    private TwitterLoginButton twitterLoginButton;
    private TextView forgetPasswordText;
    private EditText emailInput;
    private EditText resetEmailInput;
    private EditText checkCodeField;
    private EditText passwordInput;
    private ImageView clearEmailIcon;
    private ImageView clearResetEmailIcon;
    private ImageView showPasswordIcon;
    private Button signInButton;
    private Button sendButton;
    private FissionToolbar loginToolbar;
    private View inputsParent;
    private View findPasswordParent;
    VideoView videoBg;
    ImageView twitterIcon;
    ImageView instagramIcon;
    ImageView emailIcon;
    TextView moreText;
    LinearLayout moreLayout;
    private LoginController presenter;

    private String email;
    private String password;
    private String checkCode;
    private String emailFromReset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews, which reads it to decide whether the close button is shown
        // and clickable.
        closeHidden = MyApplication.isNetworkConnected;
        setContentView(R.layout.activity_login);
        initViews();
        // Runs after initViews so the fields exist and their text watchers are attached. Filling
        // the fields fires those watchers, so the clear icons and button states match the restored
        // text.
        restoreSavedAccount();
        setFinishOnTouchOutside(true);
        // The controller is created after the views, and onDestroy releases it.
        presenter = new LoginController(this, this);
    }

    @Override
    protected void addBroadCastAction(IntentFilter intentFilter) {
        super.addBroadCastAction(intentFilter);
        intentFilter.addAction(LOGIN_SUCCESS_ACTION);
    }

    @Override
    protected void reciveBroadCast(Intent intent) {
        super.reciveBroadCast(intent);
        if (LOGIN_SUCCESS_ACTION.equals(intent.getAction())) {
            // A success reported by another component closes this screen too, 2000 ms later.
            finishDelayed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the background video again each time the screen returns to the foreground;
        // initViews also starts it once on creation.
        playBackgroundVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    /**
     * Used by onLoginProcessing to show the shared progress singleton with the login layout, while
     * showProgress uses the default layout. hideProgress closes whichever one is open.
     */
    public void showLoginProgress() {
        CustomProgress.getInstance().createProgress(this, R.layout.dialog_progress_login);
    }

    public void showProgress() {
        CustomProgress.getInstance().createProgress(this);
    }

    public void hideProgress() {
        CustomProgress.getInstance().closeProgress();
    }

    private void playBackgroundVideo() {
        // raw resource of the background video
        String uriPath = "android.resource://" + getPackageName() + "/2131689481";
        videoBg.setVideoURI(Uri.parse(uriPath));
        videoBg.start();
        // Restarting from the completion listener makes the video loop for as long as the screen
        // is shown.
        videoBg.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoBg.start();
            }
        });
    }

    private void restoreSavedAccount() {
        // Reads the "loginName" key from the app status prefs; if it is absent, nothing is filled
        // and both email fields stay empty.
        String savedAccount = MyApplication.appStatusPrefs.getString("loginName", null);
        if (savedAccount != null) {
            emailInput.setText(savedAccount);
            // Puts the caret after the restored text; for example, an 11-character account leaves
            // it at index 11.
            emailInput.setSelection(savedAccount.length());
            resetEmailInput.setText(savedAccount);
            resetEmailInput.setSelection(savedAccount.length());
        }
    }

    private void initViews() {
        videoBg = (VideoView) findViewById(R.id.video_bg);
        playBackgroundVideo();
        twitterIcon = (ImageView) findViewById(R.id.iv_twitter);
        instagramIcon = (ImageView) findViewById(R.id.iv_ins);
        emailIcon = (ImageView) findViewById(R.id.iv_email);
        twitterLoginButton = (TwitterLoginButton) findViewById(R.id.btn_twitter_login);
        // The activity itself handles these clicks in onClick, which switches on the view id.
        twitterIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        emailIcon.setOnClickListener(this);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        TextView loginArgee = (TextView) findViewById(R.id.tv_login_to_argee);
        // Setting the paint flag underlines the agreement link text.
        loginArgee.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginArgee.setOnClickListener(this);

        // top tool bar
        loginToolbar = (FissionToolbar) findViewById(R.id.toolbar1);
        // On API 19 and later the toolbar is made taller by the status bar height and padded at
        // the top by the same amount, so its content sits below the status bar. On older versions
        // the layout size is kept.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int[] attribute = new int[]{android.R.attr.actionBarSize};
            TypedArray array = obtainStyledAttributes(tv.resourceId, attribute);
            // Returns -1 if the theme's action bar size cannot be read, and the array is recycled
            // right after. Example: a 56 px action bar plus a 24 px status bar gives an 80 px
            // toolbar with 24 px top padding.
            int actionBarSize = array.getDimensionPixelSize(0, -1);
            array.recycle();
            AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, actionBarSize + ScreenUtils.getStatusBarHeightWithContext((Context) this));
            loginToolbar.setLayoutParams(layoutParams);
            loginToolbar.setPadding(0, ScreenUtils.getStatusBarHeightWithContext((Context) this), 0, 0);
        }
        loginToolbar.setTitle(getString(R.string.login_find_pwd));
        // Both the inherited toolbar and the find-password toolbar step back one panel through
        // goBack rather than closing the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        loginToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        closeLayout = (LinearLayout) findViewById(R.id.ll_login_close);
        if (closeHidden) {
            closeLayout.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.VISIBLE);
            closeLayout.setOnClickListener(this);
        }
        inputsParent = findViewById(R.id.ll_inputs_parent);
        findPasswordParent = findViewById(R.id.ll_find_pwd_parent);
        // Tapping empty space in either panel dismisses the keyboard.
        inputsParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(inputsParent);
            }
        });
        findPasswordParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftKeyboard(findPasswordParent);
            }
        });

        facebookLayout = (LinearLayout) findViewById(R.id.ll_login_facebook);
        googleLayout = (LinearLayout) findViewById(R.id.ll_login_google);
        facebookLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);

        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordText.setOnClickListener(this);

        emailInput = (EditText) findViewById(R.id.et_login_email);
        resetEmailInput = (EditText) findViewById(R.id.et_login_email1);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        // Editor actions from the password field and the captcha field go to onEditorAction, which
        // submits on Send.
        passwordInput.setOnEditorActionListener(this);
        clearEmailIcon = (ImageView) findViewById(R.id.iv_login_reset_email);
        clearEmailIcon.setOnClickListener(this);
        clearResetEmailIcon = (ImageView) findViewById(R.id.iv_login_reset_email1);
        clearResetEmailIcon.setOnClickListener(this);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_login_show_password);
        showPasswordIcon.setOnClickListener(this);
        signInButton = (Button) findViewById(R.id.btn_login_sign_in);
        signInButton.setOnClickListener(this);
        sendButton = (Button) findViewById(R.id.btn_login_send);
        sendButton.setOnClickListener(this);
        emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text, so deleting the last
                // character hides it; each edit then re-checks the sign-in button.
                if (s.length() > 0) {
                    clearEmailIcon.setVisibility(View.VISIBLE);
                } else {
                    clearEmailIcon.setVisibility(View.GONE);
                }
                updateSignInState();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSignInState();
            }
        });
        // This watcher only gates the send button; the sign-in check ignores the reset email
        // field.
        resetEmailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearResetEmailIcon.setVisibility(View.VISIBLE);
                } else {
                    clearResetEmailIcon.setVisibility(View.GONE);
                }
                updateSendState();
            }
        });
        verifyBar = (LinearLayout) findViewById(R.id.ll_veri_bar);
        verifyCodeImage = (ImageView) findViewById(R.id.sdv_veri_code);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        refreshIcon.setOnClickListener(this);
        checkCodeField = (EditText) findViewById(R.id.et_check_code);
        // Until needCheckCode is true, the captcha text does not change the outcome of
        // updateSignInState.
        checkCodeField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSignInState();
            }
        });

        checkCodeField.setOnEditorActionListener(this);
    }

    private void updateSignInState() {
        boolean enable = false;
        if (emailInput.getText().length() > 0 && passwordInput.getText().length() > 0) {
            enable = true;
        }
        if (needCheckCode) {
            if (enable && checkCodeField.getText().length() > 0) {
                enable = true;
            } else {
                enable = false;
            }
        }
        if (enable) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }
    }

    /**
     * Enables Send whenever the reset field has any text; the email format is checked only on
     * submit.
     */
    private void updateSendState() {
        if (resetEmailInput.getText().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click before the id switch runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_login_close:
                // 关闭登录
                closeLoginPage();
                break;
            case R.id.ll_login_facebook:
                // facebook登录
                presenter.loginWithPlatform(ApiConstants.LoginMethod.facebook.loginValue);
                break;
            case R.id.ll_login_google:
                // google 登录
                presenter.loginWithPlatform(ApiConstants.LoginMethod.google.loginValue);
                break;
            case R.id.iv_twitter:
                // Twitter sign-in is started from the icon, but the TwitterLoginButton is passed
                // along to the controller.
                presenter.loginWithTwitter(ApiConstants.LoginMethod.twitter.loginValue, twitterLoginButton);
                break;
            case R.id.iv_ins:
                presenter.loginWithPlatform(ApiConstants.LoginMethod.instagram.loginValue);
                break;
            case R.id.iv_email:
                // From the start panel this opens the email form, moving from state 0 to 1.
                goForward();
                break;
            case R.id.tv_more:
                // Swaps the "more" link for the extra options row. The row starts at alpha 0,
                // placed 40 dp above its laid-out position, and fades in while sliding into place
                // over 300 ms.
                moreText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                moreLayout.setAlpha(0F);
                moreLayout.setY(-ScreenUtils.dipToPxTyped(40.0F));
                moreLayout.animate().alpha(1F).translationY(0F).setDuration(300).start();
                break;
            case R.id.tv_forget_password:
                // 找回密码
                goForward();
                break;
            case R.id.iv_login_reset_email:
                // 清除邮箱输入
                emailInput.setText("");
                break;
            case R.id.iv_login_reset_email1:
                // 清除邮箱输入
                resetEmailInput.setText("");
                break;
            case R.id.iv_login_show_password:
                // 切换显示密码
                togglePasswordVisibility();
                break;
            case R.id.btn_login_send:
                // 发送找回密码邮件
                submitFindPassword();
                // The event is logged even when submitFindPassword returns early on invalid input.
                LoginEvents.clickPassSend();
                break;

            case R.id.btn_login_sign_in:
                // 提交邮箱登录
                submitLogin();
                // As with the send event, these reports happen whether or not validation in
                // submitLogin passed.
                CoinReporter.report("1");
                LoginEvents.clickEmailSignIn();
                break;
            case R.id.iv_refresh:
                //刷新验证码
                presenter.loadCaptcha();
                break;
            case R.id.tv_login_to_argee:
                Intent statementIntent = new Intent(this, HelpActivity.class);
                statementIntent.putExtra("title",getString(R.string.user_agreement));
                // Opens HelpActivity with the user-agreement title and a mobile URL built from the
                // login_agree_link string.
                statementIntent.putExtra("url", UrlBuilder.mobileUrl(getString(R.string.login_agree_link)));
                startActivity(statementIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send on the password field submits only while no captcha is needed; once one is, only
        // Send on the captcha field submits, so the last visible field triggers login. Returning
        // true consumes the action, and any other case returns false for default handling.
        if (v == passwordInput && actionId == EditorInfo.IME_ACTION_SEND && !needCheckCode) {
            submitLogin();
            return true;
        } else if (v == checkCodeField && actionId == EditorInfo.IME_ACTION_SEND && needCheckCode) {
            submitLogin();
            return true;
        }
        return false;
    }

    // 关闭登录
    private void closeLoginPage() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus and is attached to a window, because
        // both are needed to get a window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Finishes the screen and then logs the close event.
        finish();
        LoginEvents.closeLogin();
    }

    @Override
    public void onBackPressed() {
        // From the start panel, Back either exits the app (when closeHidden is true) or closes
        // this screen normally. From either form it steps back one panel with an animation.
        if (pageState == 0) {
            if (closeHidden) {
                IntentLauncher.exitApp(this);
            } else {
                super.onBackPressed();
            }
        } else {
            goBack();
        }
    }

    /**
     * Moves one panel forward with a slide-in from the right. The show methods set pageState at
     * once, before the animation plays.
     */
    private void goForward() {
        if (pageState == 0) {
            showLoginForm();
            Animation enterFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_right);
            inputsParent.startAnimation(enterFromRightAnimation);
            LoginEvents.clickEmailLogin();
        } else if (pageState == 1) {
            showFindPasswordPage();
            Animation enterFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_right);
            findPasswordParent.startAnimation(enterFromRightAnimation);
            LoginEvents.clickForgotPass();
        }

    }

    /**
     * Moves one panel back: the current panel slides out to the right. Only when that animation
     * ends does the previous panel show and pageState change, so a second back during the
     * animation runs the same branch again.
     */
    private void goBack() {
        if (pageState == 2) {
            Animation exitFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_right);
            exitFromRightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Going back from the find-password form shows the email form, which also
                    // hides the reset panel and sets pageState to 1.
                    showLoginForm();
                }
            });
            findPasswordParent.startAnimation(exitFromRightAnimation);
            LoginEvents.clickPassReturn();
        } else if (pageState == 1) {
            Animation exitFromRightAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_right);
            exitFromRightAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Going back from the email form hides it and sets pageState to 0.
                    showInitialPage();
                }
            });
            inputsParent.startAnimation(exitFromRightAnimation);
            LoginEvents.clickEmailReturn();
        }

    }

    private void showFindPasswordPage() {
        // Focus and the keyboard go to the reset email field. The email form's visibility is left
        // unchanged here.
        resetEmailInput.requestFocus();
        KeyboardUtil.showSoftKeyboard(this, resetEmailInput);
        findPasswordParent.setVisibility(View.VISIBLE);
        pageState = 2;
    }

    private void showInitialPage() {
        // Hides the keyboard and the email form; goBack reaches this only from state 1, where the
        // reset panel is already hidden.
        KeyboardUtil.hideSoftKeyboard(this, emailInput);
        inputsParent.setVisibility(View.GONE);
        pageState = 0;
    }

    /**
     * Also hides the reset panel, so this one method serves both entering from the start panel and
     * returning from the find-password form.
     */
    private void showLoginForm() {
        emailInput.requestFocus();
        KeyboardUtil.showSoftKeyboard(this, emailInput);
        toolbar.setTitle(getString(R.string.bt_login));
        inputsParent.setVisibility(View.VISIBLE);
        findPasswordParent.setVisibility(View.GONE);
        pageState = 1;
    }

    /**
     * Maps a controller result code to the UI. 0 opens MainActivity2 and finishes after a delay;
     * 1, 66, 69 and 70 show their own messages; 4005 turns on the captcha; 4000 shows an error and
     * clears the captcha field; 4001 to 4003 show nothing; any other code shows a generic failure.
     * The progress dialog is closed in every case.
     */
    @Override
    public void onLoginCode(int result) {
        if (result == 0) {
            //登录成功
            startActivity(new Intent(LoginActivity.this, MainActivity2.class));
            finishDelayed();
        } else if (result == 1) {
            //用户名密码错误
            Toast.makeText(LoginActivity.this, getString(R.string.login_faild_pwd), Toast.LENGTH_SHORT).show();
        } else if (result == 66) {
            //用户被禁
            Toast.makeText(LoginActivity.this, getString(R.string.login_faild_banned), Toast.LENGTH_SHORT).show();
        } else if (result == 4005) {
            // Revealing the captcha bar and disabling sign-in means a code must be typed before
            // the button works again. The image itself is fetched by the check below.
            needCheckCode = true;
            verifyBar.setVisibility(View.VISIBLE);
            signInButton.setEnabled(false);
        } else if (result == 4000) {
            // 验证码错误
            Toast.makeText(getApplicationContext(), getString(R.string.check_code_error), Toast.LENGTH_SHORT).show();
            // 输入框清空
            checkCodeField.setText("");
        } else if (result == 4001 || result == 4002 || result == 4003) {
            // no message for these codes
        } else if (result == 69) {
            ToastHelper.showSingleToastResource(R.string.new_user_not_login_today);
        } else if (result == 70) {
            ToastHelper.showSingleToastResource(R.string.new_user_not_login_device);
        } else {
            // 登录失败
            Toast.makeText(LoginActivity.this, getString(R.string.login_faild), Toast.LENGTH_SHORT).show();
        }
        // Any non-zero result while a captcha is required fetches a fresh captcha, including the
        // 4005 result that just turned it on. Example: on 4000 the field is cleared, which
        // disables sign-in, and a new image is loaded.
        if (needCheckCode && result != 0) {
            presenter.loadCaptcha();
        }
        hideProgress();
    }

    private void finishDelayed() {
        // Posts finish to the inherited handler 2000 ms later, so the activity stays open until
        // then.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoginActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    public void onLoginFailed() {
        Logger.log("LoginActivity", "onLoginFail");
        // Posted to the UI thread so the toast and dialog calls run there, whichever thread calls
        // this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.empty_error), Toast.LENGTH_SHORT).show();
                LoginActivity.this.hideProgress();
            }
        });
    }

    @Override
    public void onLoginProcessing() {
        showLoginProgress();
    }

    /**
     * Shows a toast and returns false for an empty string or one that DensityUtil.isValidEmail
     * rejects. It is shared by login and password reset. Callers pass trimmed text, so an input of
     * only spaces counts as empty.
     */
    private boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            // 输入邮箱
            Toast.makeText(getApplicationContext(), getString(R.string.shuruyouxiang), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!DensityUtil.isValidEmail(email)) {
            // 输入邮箱有误
            Toast.makeText(LoginActivity.this, getString(R.string.zhengqueyouxiang), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stores the trimmed password in a field as a side effect, and submitLogin sends that stored
     * value. This check must therefore run before the login call, and leading or trailing spaces
     * are never sent.
     */
    private boolean checkPasswordInput() {
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            // 输入密码
            Toast.makeText(getApplicationContext(), getString(R.string.shuyumima), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stores the trimmed captcha the same way, for loginByEmailCode to use.
     */
    private boolean checkCodeInput() {
        checkCode = checkCodeField.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            // 输入验证码
            Toast.makeText(getApplicationContext(), getString(R.string.check_code_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitLogin() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        email = emailInput.getText().toString().trim();
        if (!isValidEmail(email)) {
            return;
        }
        if (!checkPasswordInput()) {
            return;
        }
        if (needCheckCode && !checkCodeInput()) {
            return;
        }

        // Reached only after every check passes. The progress dialog opened next is closed by the
        // result callbacks.
        KeyboardUtil.hideSoftKeyboard(LoginActivity.this, emailInput);
        showProgress();
        // Without a captcha the plain email login is used; with one, the device id and the code
        // are added to the request.
        if (!needCheckCode) {
            presenter.loginByEmail(email, password, ApiConstants.LoginMethod.email.loginValue);
        } else {
            presenter.loginByEmailCode(email, password, ApiConstants.LoginMethod.email.loginValue, DeviceUtils.getDeviceId(), checkCode);
        }
    }

    private void submitFindPassword() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        emailFromReset = resetEmailInput.getText().toString().trim();
        if (!isValidEmail(emailFromReset)) {
            return;
        }
        showProgress();
        // Each account-check callback below closes the progress dialog opened here.
        presenter.checkAccount(emailFromReset);
    }

    @Override
    public void onCaptchaLoaded(final Bitmap bitmap) {
        // Posted to the UI thread so the image view is updated there, regardless of the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyCodeImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onCheckFailed() {
        // 未注册
        Toast.makeText(getApplicationContext(), getString(R.string.weizhuce), Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    @Override
    public void onCheckError() {
        // 发送失败
        Toast.makeText(getApplicationContext(), getString(R.string.bussin), Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    @Override
    public void onAccountValid() {
        hideProgress();
        Toast.makeText(getApplicationContext(), getString(R.string.tip_find_password_result), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAccountInvalid() {
        hideProgress();
        Toast.makeText(getApplicationContext(), getString(R.string.bussin), Toast.LENGTH_SHORT).show();
    }

    /**
     * Starting from true, the first tap sets the flag to false and applies TYPE_CLASS_TEXT with
     * the password variation, plus the hide icon. The next tap sets it to true and applies the
     * password variation alone, with the show icon.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordIcon.setBackgroundResource(R.drawable.ic_login_pwd_show);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPasswordIcon.setBackgroundResource(R.drawable.ic_login_pwd_hide);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the controller after the base class has handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

}
