/*
 * Base class for the app's screens. onCreate applies the stored language, layout direction and
 * window flags. It also registers a local broadcast receiver for logout and diamond messages, plus
 * any actions a subclass adds, and records the screen as MyApplication's current activity.
 * setContentView then binds the shared title-bar views. onResume and onPause keep the
 * foreground-screen state and the CoinReporter in step; onDestroy unregisters the receiver and
 * clears pending callbacks. Back presses go to the last plug view first, and permission request
 * codes map to do* hooks that subclasses override.
 */
package com.sysadex.sevennujoom.android.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.MessageDispatcher;
import com.sysadex.sevennujoom.android.affinity.PlugView;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.MiscEvents;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgLogout;
import com.sysadex.sevennujoom.android.jsonbean.message.MsgUserBag;
import com.sysadex.sevennujoom.android.util.KeyboardUtil;
import com.sysadex.sevennujoom.android.usercenter.UserCenterActivity;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.PermissionUtil;
import com.sysadex.sevennujoom.android.util.ViewUtil;
import com.sysadex.sevennujoom.android.views.CustomProgress;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.chat.chat.ChatRoomActivity;
import com.sysadex.sevennujoom.chat.coinbag.activities.CoinBagDetailActivity;
import com.sysadex.sevennujoom.chat.coinbag.activities.SendCoinBagActivity;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.shortvideo.activity.SvCaptureActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static pointer to the BaseActivity that ran onCreate or onResume most recently. init and the
     * logout handling read it to decide which screen to act on.
     */
    public static Activity mActivity;
    protected View op;
    protected TextView btnOp;
    protected View loadingBar;
    protected ImageView ivOp;
    /**
     * Holds the runtime subclass's simple name, not "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();

    protected View title;
    protected View open;
    protected View titleOpen;
    protected ImageView iv_h5_share;
    protected TextView tvTitle;
    protected ImageView ivBack;
    protected boolean isDestroyed = false;
    protected FissionToolbar toolbar;
    /**
     * Set in onStop when another package's task is on top, and cleared in onResume; the delayed
     * check in onStop reads it.
     */
    private boolean isBackground = false;
    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * activity. Every message is passed to handlerMsg for subclasses.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
            handlerMsg(msg);
        }
    };
    public InputMethodManager methodManager;
    private KeyboardUtil keyboardService;

    /**
     * A stack of overlay views. Only the last entry gets back presses; the list is emptied in
     * onCreate.
     */
    public List<PlugView> plugViews = new ArrayList<PlugView>();

    /**
     * The id is looked up in this activity. The unchecked cast fails at the caller's
     * assignment if T does not match the view.
     */
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!MyApplication.isAppCreated) {
        }
        super.onCreate(savedInstanceState);
        // Applies the "language" preference, defaulting to trCode. If the preferences object is
        // not ready yet, only an error event is recorded.
        if (MyApplication.appStatusPrefs != null) {
            MyApplication.setLanguage(this, MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode), false);
        } else {
            MiscEvents.switchLanguageError();
        }
        // Set before any subclass calls setContentView, so init sees this activity rather than the
        // previous one.
        mActivity = this;
        ViewUtil.applyLayoutDirection(getWindow().getDecorView(),
                MyApplication.isRtlLayout);
        // Translucent status is on by default, so fullscreen applies only if a subclass turns
        // translucency off or the device is below KITKAT. Example: needTranslucenStatus false and
        // needFullScreen true gives FLAG_FULLSCREEN.
        if (needTranslucenStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (needFullScreen()) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        keyboardService = new KeyboardUtil();

        IntentFilter filter = new IntentFilter("user_message_logout");
        filter.addAction("user_message_diamond");
        // Subclasses add their actions through this hook; the filter is registered right after it,
        // so actions added later are not part of the registration.
        addBroadCastAction(filter);
        LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(
                baseReceiver, filter);


        // Moves the previous current activity into lastActivity. onResume repeats this shift each
        // time a screen comes to the front.
        MyApplication.lastActivity = MyApplication.currentActivity;
        MyApplication.currentActivity = this;

        plugViews.clear();

    }


    protected boolean needFullScreen() {
        return false;
    }

    protected boolean needTranslucenStatus() {
        return true;
    }

    protected void addBroadCastAction(IntentFilter filter) {

    }


    protected void reciveBroadCast(Intent intent) {

    }

    BroadcastReceiver baseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logout messages go to recMsgLogout. Diamond messages copy the new count onto the
            // cached user only while logged in. Every received intent, including subclass actions,
            // then reaches reciveBroadCast.
            if (TextUtils.equals(intent.getAction(),
                    "user_message_logout")) {
                Logger.debug("tag_login",
                        "---BaseActivity:baseReceiver----");
                MsgLogout logout = intent
                        .getParcelableExtra("user_message_bean");

                recMsgLogout(logout);
            } else if ("user_message_diamond".equals(intent.getAction())) {
                MsgUserBag msgUserBag = intent.getParcelableExtra("user_message_bean");
                int diamond = msgUserBag.getNumber();
                if (MyApplication.isLoggedIn()) {
                    MyApplication.getCurrentUser().userDiamodNum = diamond;
                }
            }
            reciveBroadCast(intent);

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void recMsgLogout(MsgLogout logout) {

        // Ignored when the message is null or no one is logged in.
        if (logout != null && MyApplication.isLoggedIn()) {
            switch (logout.getType()) {
                // Type 1: the account was signed in with a different login key
                case 1:
                    // Acts only when the local login key is missing or differs from the one in the
                    // message. It signals the dispatcher and logs out. The dialog is then shown
                    // only while a screen is in the foreground (hasPendingUpdate is true between
                    // onResume and onPause) and mActivity's class name matches the last resumed
                    // class.
                    if (MyApplication.getLoginInfo(0) == null
                            || !MyApplication.getLoginInfo(0).equals(
                            logout.getLoginKey())) {
                        MessageDispatcher.getInstance().sendLogicMessage();
                        Logger.debug("tag_login",
                                "---Your account has been signed in on another device!----");

                        MyApplication.logout(mActivity);
                        if (MyApplication.hasPendingUpdate) {
                            if (TextUtils.equals(mActivity.getClass()
                                    .getSimpleName(), MyApplication.activityClass
                                    .getSimpleName())) {
                                loginOut();
                            }
                        }

                    }

                    break;

                default:
                    break;
            }
        }
    }

    private void loginOut() {
        // Compares simple class names. For any screen other than the six listed, the dialog
        // attaches to this activity; for those six it attaches to mActivity.
        if (!TextUtils.equals(mActivity.getClass().getSimpleName(),
                LiveShow.class.getSimpleName())
                && !TextUtils.equals(mActivity.getClass().getSimpleName(),
                ChatRoomActivity.class.getSimpleName())
                && !TextUtils.equals(mActivity.getClass().getSimpleName(),
                CoinBagDetailActivity.class.getSimpleName())
                && !TextUtils.equals(mActivity.getClass().getSimpleName(),
                UserCenterActivity.class.getSimpleName())
                && !TextUtils.equals(mActivity.getClass().getSimpleName(),
                SendCoinBagActivity.class.getSimpleName())
                && !TextUtils.equals(mActivity.getClass().getSimpleName(),
                SvCaptureActivity.class.getSimpleName())) {
            DialogUtils.showLoginElsewhereDialog(this);
        } else {
            DialogUtils.showLoginElsewhereDialog(mActivity);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Both overloads run init so the shared title-bar fields are bound whichever form a
        // subclass uses.
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    private void init() {

        // Skipped when the current screen is MainActivity2, so its title-bar fields stay null. Any
        // field whose id is missing from the layout is also null; only toolbar, ivBack and btnOp
        // are null-checked here.
        if (mActivity == null || !(mActivity instanceof MainActivity2)) {
            toolbar = (FissionToolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setContext(this);
                // A subclass sets a toolbar title by returning a non-zero string id from
                // getTitleTextResId.
                if (getTitleTextResId() != 0) {
                    toolbar.setTitle(getTitleTextResId());
                }

            }
            title = findViewById(R.id.title);
            titleOpen = findViewById(R.id.title_open);
            open = findViewById(R.id.open);
            op = findViewById(R.id.op);
            btnOp = ((TextView) findViewById(R.id.btn_op));
            ivOp = (ImageView) findViewById(R.id.iv_op);
            tvTitle = (TextView) findViewById(R.id.title_text);
            loadingBar = findViewById(R.id.loadingbar);
            iv_h5_share = (ImageView) findViewById(R.id.iv_h5_share);
            ivBack = (ImageView) findViewById(R.id.back);
            if (ivBack != null) {
                ivBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Hides the soft keyboard before closing so it does not stay open over the
                        // screen underneath.
                        if (keyboardService != null) {
                            keyboardService.hideSoftKeyboard(BaseActivity.this, getWindow().getDecorView());

                        }
                        finish();
                    }
                });
            }

            if (btnOp != null) {
                btnOp.setOnClickListener(this);
            }

            methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    protected int getTitleTextResId() {
        return 0;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Rejects any code with bits above the low 16, except -1. For example, 0xFFFF passes and
        // 0x10000 throws. Exceptions raised while starting are printed, not thrown.
        if (requestCode != -1 && (requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException(
                    "Can only use lower 16 bits for requestCode");
        }
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (keyboardService != null) {
            // finish also hides the keyboard, so any path that closes the screen dismisses it.
            keyboardService.hideSoftKeyboard(this, getWindow().getDecorView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
        Logger.info("BaseActivity", this.getClass() + " onResume");
        // Marks a screen as in the foreground; onPause sets it back to false. recMsgLogout reads
        // it to decide whether to show the dialog.
        MyApplication.hasPendingUpdate = true;
        CoinReporter.start();
        // Records the resumed class. recMsgLogout compares it with mActivity's class before
        // showing the dialog.
        MyApplication.activityClass = getClass();
        MyApplication.lastActivity = MyApplication.currentActivity;
        MyApplication.currentActivity = this;
        String RECV_LAUNCH = getClass().getSimpleName() + "#onResume";
        mActivity = this;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.hasPendingUpdate = false;
        CoinReporter.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When another package's task is on top, marks the screen as in the background and posts a
        // check 120 * 1000 = 120000 ms later. onResume clears the flag, and onDestroy removes the
        // posted callback.
        if (isApplicationBroughtToBackground(this)) {
            isBackground = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isBackground) {

                    }
                }
            }, 120 * 1000);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs only when no plug view consumed the press.
        boolean flag = onPlugViewBackPressed();
        if (!flag) {
            super.onBackPressed();
        }
    }

    public boolean onPlugViewBackPressed() {
        // With one plug view or several, only the last one is asked. An empty list returns false,
        // so the activity handles the press.
        boolean flag = false;
        if (plugViews != null) {
            if (plugViews.size() == 1) {
                flag = plugViews.get(0).onBackPressed();
            } else if (plugViews.size() > 1) {
                flag = plugViews.get(plugViews.size() - 1).onBackPressed();
            }
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        Logger.info("BaseActivity", "onDestroy");
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        isDestroyed = true;
        keyboardService = null;
        // Clears the shared progress dialog, then stops broadcasts and drops any pending handler
        // work, including the delayed check from onStop.
        CustomProgress.getInstance().clearProgress();
        if (baseReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    baseReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Clears lastActivity whichever screen it points to, not only when it points to this one.
        if (MyApplication.lastActivity != null) {
            MyApplication.lastActivity = null;
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    public boolean onPersenterBackPressed() {
        return false;
    }

    public void requestMainActivity2Permission() {
        // Codes 10, 11 and 12 tie these grouped requests to the matching do* hooks in
        // mPermissionGrant.
        PermissionUtil.requestPermissions(
                (Activity) this,
                PermissionUtil.MAIN_PERMISSIONS,
                mPermissionGrant, 10);
    }

    public void doMainActiviy2Perssiomison() {
    }

    public void requestLiveShowPermission() {
        PermissionUtil.requestPermissions(
                (Activity) this,
                PermissionUtil.CAMERA_AUDIO_STORAGE_PERMISSIONS,
                mPermissionGrant, 11);
    }

    public void doLiveShowPerssiomison() {
    }

    public void requestProfilePermission() {
        PermissionUtil.requestPermissions(
                (Activity) this,
                PermissionUtil.CAMERA_STORAGE_PERMISSIONS,
                mPermissionGrant, 12);
    }

    public void doProfilePerssiomison() {
    }

    public void doPermission() {
    }

    public void doGetAccounts() {
    }

    public void doReadStorage() {
    }

    public void requestWriteStorage() {
        // The single-permission requests use codes 2, 4, 7 and 9, which mPermissionGrant maps to
        // their do* hooks.
        PermissionUtil
                .requestPermission(
                        this,
                        2,
                        mPermissionGrant);
    }

    public void doWriteStorage() {
    }

    public void doRecordAudio() {
    }

    public void requestReadPhoneState() {
        PermissionUtil
                .requestPermission(
                        this,
                        4,
                        mPermissionGrant);
    }

    public void doReadPhoneState() {
    }

    public void doCamera() {
    }

    public void requestCoarseLocation() {
        PermissionUtil.requestPermission(this,
                7,
                mPermissionGrant);
    }

    public void doCoarseLocation() {
    }

    public void doReceiveSms() {
    }

    public void requestSendSms() {
        PermissionUtil.requestPermission(this,
                9, mPermissionGrant);
    }

    public void doSendSms() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results to PermissionUtil, which reports granted codes through
        // mPermissionGrant.
        PermissionUtil.onRequestPermissionsResult(this,
                requestCode, permissions, grantResults, mPermissionGrant);
    }

    // Dispatches a granted permission request code to its handler
    private PermissionUtil.RequestCallback mPermissionGrant = new PermissionUtil.RequestCallback() {
        @Override
        public void onGranted(int requestCode) {
            // Code 6 and any code not listed reach no hook. Code 100 calls doPermission.
            switch (requestCode) {
                case 0:
                    doGetAccounts();
                    break;
                case 1:
                    doReadStorage();
                    break;
                case 2:
                    doWriteStorage();
                    break;

                case 3:
                    doRecordAudio();
                    break;
                case 4:
                    doReadPhoneState();
                    break;
                case 5:
                    doCamera();
                    break;
                case 7:
                    doCoarseLocation();
                    break;
                case 8:
                    doReceiveSms();
                    break;
                case 9:
                    doSendSms();
                    break;
                case 10:
                    doMainActiviy2Perssiomison();
                    break;
                case 11:
                    doLiveShowPerssiomison();
                    break;
                case 12:
                    doProfilePerssiomison();
                    break;
                case 100:

                    doPermission();
                    break;

            }
        }
    };

    protected void handlerMsg(Message msg) {

    }


    public boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the first task returned. It reports background only when that task's top
        // activity belongs to another package; an empty list counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
