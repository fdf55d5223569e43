/*
 * Runs the launch splash screen. On creation it sets up the live-link manager and Fresco and
 * requests storage and phone-state access. It may forward straight to MainActivity2 when the
 * launch intent carries extra "t" equal to "C". It then starts the data loaders and push
 * registration, and reads the boot picture settings and the saved login from shared preferences.
 * Each onResume calls startSplashFlow, which starts CheckHotResource, shows the boot picture when
 * the current time falls inside the stored window, and posts SPLASH_NEXT_WHAT after splashDelay.
 * That message or the enter button leads to goToNextScreen, while a tap on the picture goes
 * through openBootLink.
 */
package com.sysadex.sevennujoom.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.emulator.check.core.EmulatorChecker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableOptions;
import com.sysadex.image.FrescoConfigFactory;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities2.AppConfigLoader;
import com.sysadex.sevennujoom.android.events.LoginEvents;
import com.sysadex.sevennujoom.android.bean.User;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.gcm.PushManager;
import com.sysadex.sevennujoom.android.util.AmountReporter;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.servicies.CheckHotResource;
import com.sysadex.sevennujoom.frescosupport.FrescoHook;
import com.sysadex.sevennujoom.home.MainActivity2;
import com.sysadex.sevennujoom.home.IntentRouter;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.sysadex.sevennujoom.optimize.loader.SubscribeCache;
import com.sysadex.sevennujoom.optimize.vip.BadgeLoader;
import com.sysadex.sevennujoom.optimize.vip.BarrageLoader;
import com.sysadex.sevennujoom.optimize.vip.BootLoader;
import com.sysadex.sevennujoom.optimize.vip.CarLoader;
import com.sysadex.sevennujoom.optimize.vip.FaceLoader;
import com.sysadex.sevennujoom.optimize.vip.GiftPackLoader;
import com.sysadex.sevennujoom.optimize.vip.GiftLoader;
import com.sysadex.sevennujoom.optimize.vip.SignLoader;
import com.sysadex.sevennujoom.optimize.vip.TaskLoader;
import com.sysadex.sevennujoom.optimize.vip.UserLevelLoader;
import com.sysadex.sevennujoom.optimize.manager.ShopManager;
import com.sysadex.sevennujoom.shop.service.HeadgearLoadService;
import com.sysadex.sevennujoom.union.union.level.FamilyUserLevelManager;
import com.sysadex.sevennujoom.union.union.level.LevelManager;
import com.sysadex.videolibrary.LiveLinkManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity {

    int bootLinkType;// 开屏图类型
    String bootLink;// 开屏图link
    String bootPic;// 开屏图url

    /**
     * Three seconds (3 * 1000 ms) between posting SPLASH_NEXT_WHAT and handlerMsg acting on it,
     * whether or not a boot picture is shown.
     */
    final int splashDelay = 3 * 1000;// 开屏页停留时间
    final int splashTimeout = 3 * 1000;
    /**
     * Set once in onCreate from isLoggedIn and read by goToNextScreen and openBootLink; later
     * resumes do not recompute it.
     */
    private boolean loggedIn = false;// 是否登录
    SimpleDraweeView splashImage;
    VideoView          splashVideo;
    Button enterButton;

    @Override
    protected void handlerMsg(Message msg) {
        super.handlerMsg(msg);
        switch (msg.what) {
            case SPLASH_NEXT_WHAT:
                goToNextScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveLinkManager.getInstance().init(MyApplication.getInstance());
        // Fresco has to be initialised before setContentView inflates the SimpleDraweeView in the
        // splash layout.
        initFresco();
        requestWriteStorage();
        requestReadPhoneState();

        placeholder();
        // Runs before the layout is set. A "C" launch finishes this activity early, but finish
        // does not return, so the rest of onCreate still runs.
        handleIntent(getIntent());
        checkBlueStacks();
        setContentView(R.layout.activity_splash);
        ScreenUtils.setFullScreenFlags(this);
        splashImage = (SimpleDraweeView) findViewById(R.id.img_splash);
        splashVideo = (VideoView) findViewById(R.id.video_splash);

        // 启屏信息
        SharedPreferences prefs = MyApplication.appStatusPrefs;
        // Missing keys default to an empty picture url, link type 0 and an empty link, so with no
        // stored boot info startSplashFlow skips the picture.
        if (prefs != null) {
            bootPic = prefs.getString("bootinfo_pic", "");
            bootLinkType = prefs.getInt("bootinfo_link_type", 0);
            bootLink = prefs.getString("bootinfo_link", "");
        }
        enterButton = (Button) findViewById(R.id.btn_splash);
        enterButton.setOnClickListener(this);
        splashImage.setOnClickListener(this);
        initModules();
        // GCM registration, so that the log-in that follows tells the server this device's push id
        PushManager.register(this);

        // 用户登录状态
        loggedIn = isLoggedIn();
        LoginEvents.showLoadingPage();
    }


    protected void initFresco() {
        // A failed hook install is only printed, so startup goes on and Fresco is still
        // initialised below.
        try {
            FrescoHook.install();
            Logger.info("Freso", "hook success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned to the static defaults before Fresco.initialize, so these animation options are
        // in place before any image is loaded.
        AnimatedDrawableOptions.DEFAULTS = AnimatedDrawableOptions.newBuilder()
                .setAllowPrefetching(true)
                .setForceKeepAllFramesInMemory(false)
                // 一帧的最大值,0时无限制
                .setMaximumBytes(0).build();

        Fresco.initialize(new WeakReference<>(this).get(), FrescoConfigFactory.createImagePipelineConfig(this));
        Logger.info("Freso", "init success");
    }

    @Override
    public void doReadPhoneState() {
        super.doReadPhoneState();
        AmountReporter.init(this);
        DeviceUtils.initDeviceInfo(this);
    }

    @Override
    public void doWriteStorage() {
        super.doWriteStorage();

        MyApplication.isNetworkConnected = true;
        MyApplication.isNetworkAvailable = true;


    }

    private void placeholder() {
    }
    /**
     * Runs only when MyApplication.isProcessReady is set. EmulatorChecker is given one extra
     * package name to look for, and the splash closes when its listener reports true.
     */
    private void checkBlueStacks(){//检验虚拟机
        if(MyApplication.isProcessReady){
            EmulatorChecker.with(this).addPackageName("com.bluestacks").setCheckEnabled(true).detect(new EmulatorChecker.Listener() {
                @Override
                public void onResult(boolean isEmulator) {
                    if(isEmulator) {
                        finish();
                    }
                }
            });
        }
    }
    /**
     * Starts every startup data loader in turn, then loads the stored app config and requests a
     * fresh one; nothing here waits on or reads their results.
     */
    private void initModules() {

        UserLevelLoader.getInstance().load();
        // 启动时获取所有等级的数据
        LevelManager.getInstance().load();
        // 公会等级
        FamilyUserLevelManager.getInstance().load();
        // 礼包数据
        GiftPackLoader.getInstance().load();
        // 商城数据
        ShopManager.getInstance().loadShopData();
        // 任务数据
        TaskLoader.getInstance().load();
        // 开屏
        new BootLoader().load();
        // 签到
        new SignLoader().load();
        // 表情包
        new FaceLoader().load();
        //特效动画
        new CarLoader().load();
        // 礼物数据
        new GiftLoader().load();
        // 个人勋章
        new BadgeLoader().load();
        // 弹幕数据
        new BarrageLoader().load();
        //加载头饰
        new HeadgearLoadService().load();
        //处理订阅数据缓存
        SubscribeCache.fetchSubscribe();
        // 启动时加载所有配置数据
        AppConfigLoader.getInstance().loadAppConfig();
        AppConfigLoader.getInstance().requestConfig();

    }

    /**
     * A launch whose extras carry "t" = "C" skips the splash: MainActivity2 is started with the
     * same "t" value and this activity finishes. A missing "t" (defaulted to "") or any other
     * value falls through to the normal splash.
     */
    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String bootLiveIntent = bundle.getString("t", "");
            if (!"".equals(bootLiveIntent)) {
                if ("C".equals(bootLiveIntent)) {
                    Intent homeIntent = new Intent(MainActivity.this, MainActivity2.class);
                    homeIntent.putExtra("t", bootLiveIntent);
                    startActivity(homeIntent);
                    finish();
                    LoginEvents.loadingHome();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so coming back to this screen restarts CheckHotResource and posts
        // another delayed SPLASH_NEXT_WHAT.
        super.onResume();
        if (enterButton != null) {
            enterButton.setText(R.string.enter);
        }
        startSplashFlow();
    }

    /**
     * Returns true only when "login_status" holds a non-null user parsed from "user_info" with a
     * non-empty login name, and "user_pwd" decrypts through TextHelper to a non-empty string.
     */
    boolean isLoggedIn() {

        // 登录
        SharedPreferences preferences = getSharedPreferences("login_status", MODE_PRIVATE);
        String userPsd = preferences.getString("user_pwd", "");
        User user = JsonUtil.fromJson(preferences.getString("user_info", ""),
                User.class);
        String password = TextHelper.decrypt(userPsd);
        return user != null && !TextUtils.isEmpty(user.getLoginName())
                && !TextUtils.isEmpty(password);
    }

    void startSplashFlow() {
        startService(new Intent(this, CheckHotResource.class));
        // The picture is shown only when the current time is inside the boot window and a url is
        // stored. Otherwise, logged in or not, the next screen is scheduled after splashDelay.
        if (isInBootWindow() && !TextUtils.isEmpty(bootPic)) {
            showBootPicture();
        } else if (loggedIn) {
            handler.sendEmptyMessageDelayed(SPLASH_NEXT_WHAT, splashDelay);

        } else {
            handler.sendEmptyMessageDelayed(SPLASH_NEXT_WHAT, splashDelay);

        }
    }

    /**
     * Both bounds are exclusive epoch milliseconds and default to 0, so with no stored window the
     * test "now < 0" fails and the result is false. For example, start 1000 and end 5000 give true
     * only for times 1001 through 4999.
     */
    public boolean isInBootWindow() {
        SharedPreferences prefs = MyApplication.appStatusPrefs;
        if (prefs == null) {
            return false;
        }
        long start = prefs
                .getLong("bootinfo_start", 0);
        long end = prefs
                .getLong("bootinfo_end", 0);

        if (System.currentTimeMillis() > start
                && System.currentTimeMillis() < end) {
            return true;
        } else {
            return false;
        }
    }

    void showBootPicture() {
        // Repeats the caller's empty check, so a direct call with no url still moves on after the
        // delay.
        if (TextUtils.isEmpty(bootPic)) {
            handler.sendEmptyMessageDelayed(SPLASH_NEXT_WHAT, splashDelay);
        } else {
            // Loads the boot picture into splashImage, with R.drawable.about as its placeholder.
            ImageUtils.loadUrlWithPlaceholder(splashImage, bootPic, R.drawable.about);
            handler.sendEmptyMessageDelayed(SPLASH_NEXT_WHAT, splashDelay);

        }

    }

    /**
     * Reached from the delayed message or the enter button. Pending SPLASH_NEXT_WHAT messages, for
     * example ones posted by repeated resumes, are removed so no queued message calls this again.
     */
    void goToNextScreen() {
        Intent intent = new Intent();
        if (loggedIn) {
            intent.setClass(MainActivity.this, MainActivity2.class);
            LoginEvents.loadingHome();
        } else {
            intent.setClass(MainActivity.this, LoginActivity.class);
            LoginEvents.loadingLogin();
        }
        startActivity(intent);
        handler.removeMessages(SPLASH_NEXT_WHAT);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the analytics agent before the base class and the switch handle it.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_splash:
                goToNextScreen();
                break;
            case R.id.img_splash:
                // Disabled first, so repeated taps cannot open the boot link more than once.
                splashImage.setEnabled(false);
                openBootLink();
                break;
        }
    }

    /**
     * Cancels the automatic move first, so the timer cannot also open a screen. Logged-in users
     * are routed through IntentRouter with the stored link type and link, and others go to
     * LoginActivity. Unlike goToNextScreen, this does not finish the splash.
     */
    void openBootLink() {

        handler.removeMessages(SPLASH_NEXT_WHAT);

        if (loggedIn) {
            IntentRouter.startWithRoute(this, bootLinkType, bootLink);
            LoginEvents.loadingHome();
        } else {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            LoginEvents.loadingLogin();
        }
    }

    /**
     * The what value that handlerMsg matches; every post and removal of the timed move uses it.
     */
    static final int SPLASH_NEXT_WHAT = 100;

}
