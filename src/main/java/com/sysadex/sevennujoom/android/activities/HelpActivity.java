/*
 * Shows a web page in a WebView and links that page to native screens. onCreate builds the page
 * URL from an intent extra plus login, language, device and app parameters, then sets up toolbar,
 * share and contact buttons. Every navigation goes through HelpWebViewClient: links starting with
 * "fission" are decoded into jsParams by parseJsParams and sent by handler name to login, live,
 * chat, video, pay, topic, user or share screens; other links open native live or pay screens or
 * reload in the WebView. The chrome client's file-chooser hooks store a pending callback, and
 * onActivityResult answers it and clears it. Login and recharge broadcasts call the JavaScript
 * function named by the last stored callback.
 */
package com.sysadex.sevennujoom.android.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.ChatBotHelper;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.events.Html5PageEvents;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.url.UrlBuilder;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.util.DialogUtils;
import com.sysadex.sevennujoom.android.util.JsonUtil;
import com.sysadex.sevennujoom.android.util.KeyboardAdjuster;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.ScreenUtils;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.FissionToolbar;
import com.sysadex.sevennujoom.chat.chat.ChatManager;
import com.sysadex.sevennujoom.optimize.request.ApiRequests;
import com.sysadex.sevennujoom.share.ShareCallback;
import com.sysadex.sevennujoom.share.ShareDialog2;
import com.sysadex.sevennujoom.shortvideo.activity.SvIntentVideoActivity;
import com.sysadex.sevennujoom.shortvideo.activity.SvTopicActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends BaseActivity {

    /**
     * Intent extra keys read once in onCreate; a missing string extra leaves the matching field at
     * its "" default.
     */
    public static final String EXTRA_ACTIVITY_ID = "activityId";

    public static final String EXTRA_ACTIVITY_TITLE = "activityTitle";

    public static final String EXTRA_URL = "url";

    /**
     * Holds a color resource id, not a color value; 0 means no override.
     */
    public static final String EXTRA_TOOLBAR_COLOR = "activityToolBarColor";
    /**
     * When true, onCreate shows the contact button, and onClick handles its taps.
     */
    public static final String EXTRA_SHOW_CONTACT  = "show_contact";

    /**
     * Request code that onActivityResult only logs; the result is also passed to
     * ShareDialog2.handleActivityResult.
     */
    public static final int REQUEST_SHARE = 1001;

    /**
     * When the current page URL contains this text, back leaves the activity at once instead of
     * walking WebView history.
     */
    static final String H5_PATH_MARK = "oneh5";

    /**
     * Query parameter whose value, if not empty, turns on the toolbar share button.
     */
    private static final String PARAM_SHARE = "share";

    /**
     * If the start URL contains this text, the parameter is set to the selected country code, or
     * to "0" when no country is selected.
     */
    private static final String PARAM_WHATS_APP = "whatsApp";

    /**
     * Same key string that parseJsParams reads, as a literal, from the bridge JSON.
     */
    private static final String KEY_HANDLER = "handler";

    private static final String KEY_PARAMS = "params";

    private static final String KEY_CALLBACK = "callback";

    private static final String TAG = HelpActivity.class.getName();

    private WebView webView;

    /**
     * Path with a "file:" prefix for the last camera capture target, set by
     * createImageChooserIntent. onActivityResult uses it when the picker returns no data.
     */
    private String   cameraImagePath;                           // 摄像头拍照

    /**
     * Pending single-URI upload callback set by the openFileChooser overloads. It is answered and
     * cleared on REQUEST_FILE_CHOOSER.
     */
    private ValueCallback<Uri>   uploadMessage;                  // 图片回调 5.0下

    /**
     * Pending multi-URI callback set by onShowFileChooser. It is answered and cleared on
     * REQUEST_IMAGE_CHOOSER.
     */
    private ValueCallback<Uri[]> filePathCallback;               // 图片回调 5.0上

    private boolean showContact = false;

    /**
     * handler, callback and params from the latest bridge URL. Each parseJsParams call clears it
     * first, so a later bridge link without a callback removes the earlier one.
     */
    private Map<String, String> jsParams = new HashMap<String, String>(); // js参数

    String    activityTitle        = "";

    /**
     * After onCreate this holds the fully built page URL. isTrustedUrl uses its host, and the
     * share actions use it for their link and log entries.
     */
    String    url                  = "";
    String  shareUrl             = "";
    String    activityId           = "";

    /**
     * Request codes that tell onActivityResult which pending callback field to answer.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;

    public static final int REQUEST_IMAGE_CHOOSER = 2;

    /**
     * Query parameters from the start URL merged with app parameters. They are appended again to
     * every same-host link.
     */
    private Map<String,String> urlParams = new HashMap<String,String>();    // URL所带参数

    /**
     * login_key and uid, removed from the link before it is shared.
     */
    private Map<String,String> commonParams = new HashMap<String,String>();    // URL所带参数

    private FissionToolbar toolbar;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must set up first; later code uses its views (tvTitle, ivBack,
        // loadingBar, op, ivOp, btnOp).
        super.onCreate(savedInstanceState);

        ChatBotHelper.showChatBot(this);

        setContentView(R.layout.activity_help);

        new KeyboardAdjuster(this).attach();

        // Filled before the URL is built so the share button can strip exactly these values later.
        commonParams.put("login_key", MyApplication.getLoginInfo(0));
        commonParams.put("uid",MyApplication.getLoginInfo(1));

        toolbar = (FissionToolbar) this.findViewById(R.id.toolbar);

        // Each extra replaces its "" default only when present. Without a url extra, resolveUrl
        // receives "".
        if (getIntent() != null) {
            if (getIntent().getStringExtra(EXTRA_ACTIVITY_ID) != null) {
                activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
            }

            if (getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE) != null) {
                activityTitle = getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE);
            }

            if (getIntent().getStringExtra(EXTRA_URL) != null) {
                url = getIntent().getStringExtra(EXTRA_URL);
            }

            // The color extra is used only when it is non-zero; it is then resolved as a drawable
            // resource for the toolbar background.
            if (getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR, 0) != 0) {

                int color = getIntent().getIntExtra(EXTRA_TOOLBAR_COLOR,
                        R.color.appbar_bg);
                toolbar.setBackground(getResources().getDrawable(color));
            }
        }

        // 处理url
        url = this.resolveUrl(url);

        urlParams = TextHelper.parseQueryParams(url);
        // The check matches "whatsApp" anywhere in the URL string, not only as a parameter name.
        if(url.contains(PARAM_WHATS_APP))
            if(ChatManager.getInstance().selectedCountry!=null)
                urlParams.put(PARAM_WHATS_APP, ChatManager.getInstance().selectedCountry.getCode());
            else
                urlParams.put(PARAM_WHATS_APP, "0");
        url = TextHelper.stripQuery(url);


        // retrive params from url,and append system params(v/lg/ot).
        urlParams.put("ot", "app");
        urlParams.put("v", ApiConstants.pendingHost);


        String langType = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
        urlParams.put("lg", langType);

        // Login values also replace any login_key or uid passed in the page URL.
        urlParams.put("login_key", MyApplication.getLoginInfo(0));
        urlParams.put("uid", MyApplication.getLoginInfo(1));
        urlParams.put("device", DeviceUtils.getBrandModel());

        LogUtil.e(TAG, "onCreate  url:" + url);

        webView = (WebView) findViewById(R.id.web);
        String language = MyApplication.appStatusPrefs.getString("language",
                ApiConstants.AppPrefs.trCode);
        MyApplication.setLanguage(this, language, false);
        webView.setWebViewClient(new HelpWebViewClient());

        // Loading progress is only passed to the base class; the loading bar is hidden only in
        // onPageFinished.
        WebChromeClient chromeClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // Each openFileChooser overload stores the single-URI callback and opens the image
            // picker. The result comes back in onActivityResult under REQUEST_FILE_CHOOSER.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                startActivityForResult(createGetContentIntent(), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                startActivityForResult(createGetContentIntent(), REQUEST_FILE_CHOOSER);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                startActivityForResult(createGetContentIntent(), REQUEST_FILE_CHOOSER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                // A callback still pending is first answered with null, so the earlier request
                // ends as cancelled before it is replaced.
                if(HelpActivity.this.filePathCallback != null) {
                    HelpActivity.this.filePathCallback.onReceiveValue(null);
                }
                HelpActivity.this.filePathCallback = filePathCallback;

                startActivityForResult(createImageChooserIntent(), REQUEST_IMAGE_CHOOSER);

                // Returning true tells WebView that the chosen value will be delivered later
                // through filePathCallback.
                return true;
            }
        };
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        // 支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        // 大视图
        webView.getSettings().setUseWideViewPort(true);
        // 缩放到屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持浏览器DOMStorage
        webView.getSettings().setDomStorageEnabled(true);
        // 设置缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 允许文件访问
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        // 背景透明
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Together with the transparent color, alpha 0 lets the activity background show behind
        // the page.
        webView.getBackground().setAlpha(0);

        // 拼resolve url。
        url = TextHelper.appendQueryParams(url, urlParams);

        webView.loadUrl(url);

        // Read from the final URL. Any non-empty "share" value, for example "1", enables the share
        // button below.
        shareUrl = TextHelper.parseQueryParams(url).get(PARAM_SHARE);

        toolbar.setTitle(activityTitle);

        // The title is written both to the toolbar and to the base layout's title view.
        tvTitle.setText(activityTitle);
        ivBack.setVisibility(View.VISIBLE);

        // add navigation back listener(the back arrow on the left top corner)
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }

        });

        // Stays visible until HelpWebViewClient.onPageFinished calls hideLoading.
        loadingBar.setVisibility(View.VISIBLE);

        // 如果有分享的action，添加分享功能
        if (!TextUtils.isEmpty(shareUrl)) {
            op.setVisibility(View.VISIBLE);

            ivOp.setImageResource(R.drawable.ic_h5_share);
            ivOp.setVisibility(View.VISIBLE);
            ivOp.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Logged-out users are sent to login instead of the share dialog.
                if (MyApplication.isLoggedIn()) {
                    // With WebView history the event uses the current page title; on the first
                    // page it uses the extra's title.
                    if(webView != null && webView.canGoBack()){
                        Html5PageEvents.clickShare(webView.getTitle());
                    } else{
                        Html5PageEvents.clickShare(activityTitle);
                    }

                    // remove common parameters for sharing link
                    String shareLink = TextHelper.removeQueryParams(url, commonParams);

                    ShareDialog2.from(HelpActivity.this).withTitle3(activityTitle)
                            .withText3(getString(R.string.activity_share_conent) + " ").withLink3(shareLink).withCallback3(new ShareCallback() {
                        @Override
                        public void onShared() {
                            if (webView != null) {
                                // The activity log gets the page URL without its query string.
                                ApiRequests.postActivityLog(activityId, activityTitle, TextHelper.stripQuery(url));
                            }

                        }
                    }).share();
                } else {
                    IntentLauncher.openLogin(HelpActivity.this);
                }
                }
            });
        }
        // Read again here, even though onCreate already checked the intent, because getIntent()
        // was null-checked only above.
        showContact = getIntent().getBooleanExtra(EXTRA_SHOW_CONTACT,false);
        if(showContact)
        {
            op.setVisibility(View.VISIBLE);
            btnOp.setVisibility(View.VISIBLE);
            btnOp.setText(getString(R.string.contact));
            btnOp.setOnClickListener(this);
        }
    }

    @Override
    protected void addBroadCastAction(IntentFilter filter) {
        super.addBroadCastAction(filter);
        filter.addAction("login_success");
        filter.addAction("recharge_success");
    }

    @NonNull
    private Intent createImageChooserIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(TAG, "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix makes Uri.parse in onActivityResult produce a file URI for
                // the captured photo.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = createGetContentIntent();

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        // EXTRA_INTENT is the main target and EXTRA_INITIAL_INTENTS are extra choices shown with
        // it; an empty array means picker only.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        return chooserIntent;
    }

    @NonNull
    private Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        return intent;
    }

    private String resolveUrl(String url) {
        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = UrlBuilder.mobileUrl(url);
        }

        return url;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The base handler runs first. call and email are ids from the contact dialog layout,
        // which also uses this activity as listener.
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_op:
                ChatBotHelper.updateChatBotUser(true);
                break;
            case R.id.call:
                makeCall(v);
                break;
            case R.id.email:
                sendEmail(v);
                break;
        }
    }

    /**
     * Full-screen-style dialog sized to 77.8% of screen width. For example, 1080 px gives
     * (int)840.24 = 840 px.
     */
    private void showContactDialog() {
        Dialog contactDialog = new Dialog(this,R.style.fullScreendialog);

        View contactView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_us, null);

        View call = contactView.findViewById(R.id.call);
        TextView  tvIgnore = (TextView) contactView.findViewById(R.id.tv_ignore);
        tvIgnore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        View  email = contactView.findViewById(R.id.email);
        call.setOnClickListener(this);
        email.setOnClickListener(this);
        int width = (int)(ScreenUtils.getScreenWidth()*0.778);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        contactDialog.setContentView(contactView,lp);
        if (!(contactDialog instanceof Dialog)) {
            contactDialog.show();
        } else {
            VdsAgent.showDialog(contactDialog);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(toolbar != null) {
            // Set again on each resume, after the base class has run.
            toolbar.setNavigationIcon(R.drawable.icon_back_in_toolbar);
        }
    }

    /**
     * hide loading dialog when web page load complete
     *
     */
    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void handleSslError(SslErrorHandler handler) {
        // The SSL dialog is shown only while the activity is not finishing. The handler goes to
        // DialogUtils, which decides whether to proceed.
        if(!isFinishing()) {
            DialogUtils.showSslErrorDialog(this, handler);
        }
    }


    /**
     * True only when the link's host equals, ignoring case, the host of the built page URL or of
     * ApiConstants.WEB_HOST. A null link or a link with no host, such as a "javascript:" URL,
     * gives false.
     */
    private boolean isTrustedUrl(String link) {
        String host = link == null ? null : Uri.parse(link).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(url).getHost())
                || host.equalsIgnoreCase(Uri.parse(ApiConstants.WEB_HOST).getHost()));
    }

    private void parseJsParams(String url) {

        jsParams.clear();
        String[] array = url.split("logic\\?");
        String key = null;
        String value = null;
        if (array.length > 1) {
            // Only the second split piece is kept, so any text after a second "logic?" is dropped.
            key = url.split("logic\\?")[1];
            if (DensityUtil.isNotEmpty(key)) {
                jsParams.clear();
                JSONObject paramsJson;
                try {
                    paramsJson = JSONObject.parseObject(key);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "err:" + e.getMessage());
                    return;
                }
                if (paramsJson.containsKey("handler")) {
                    value = paramsJson.getString("handler");
                    jsParams.put("handler", value);
                }
                if (paramsJson.containsKey("callback")) {
                    value = paramsJson.getString("callback");
                    jsParams.put("callback", value);
                }
                if (paramsJson.containsKey("params")) {
                    // params is kept as a string; each handler branch parses it again as its own
                    // JSON object.
                    value = paramsJson.getString("params");
                    jsParams.put("params", value);
                }
            }

        }
    }

    /**
     *  open the customer service page
     */
    public void makeCall(View view) {
        // Opens the customer service link from a string resource in whatever app handles VIEW.
        Uri uri = Uri.parse(getString(R.string.facebook_service_link));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * send a mail to customer service by user's mail box
     */
    public void sendEmail(View v) {

        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject starts
        // empty.
        Intent REQUEST_VERIFY_CODE = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@support.example", null));

        REQUEST_VERIFY_CODE.putExtra(Intent.EXTRA_SUBJECT, "");

        startActivity(Intent.createChooser(REQUEST_VERIFY_CODE, "send email"));
    }


    /**
     * receive broadcast
     */
    @Override
    protected void reciveBroadCast(Intent intent) {
        // login_success calls the page callback with the login key, for example callback "onLogin"
        // and key "k1" give javascript:onLogin('k1'). This runs only when the user is logged in, a
        // callback is stored and the current page passes isTrustedUrl.
        super.reciveBroadCast(intent);
        if (intent != null) {
            LogUtil.d(TAG, "----------------intent.getAction():" + intent.getAction());
            if ("login_success".equals(intent.getAction())) {
                // 处理登录成功通知
                if (MyApplication.isLoggedIn() ) {
                    if (webView != null && jsParams.containsKey("callback") && isTrustedUrl(webView.getUrl())) {
                        String loginKey = MyApplication.getCurrentUser().getLoginKey();
                        String url = "javascript:" + jsParams.get("callback") + "('" + loginKey
                                + "')";
                        webView.loadUrl(url);
                    }

                }
            } else if ("recharge_success".equals(intent.getAction())) { // 如果是充值成功
                // 处理充值成功通知
                if (webView != null) {
                    // A missing rechargeMoney extra is joined as the text "null", giving for
                    // example cb('null').
                    String money = intent.getStringExtra("rechargeMoney");
                    if (jsParams.containsKey("callback")) {
                        String url = "javascript:" + jsParams.get("callback") + "('" + money
                                + "')";
                        webView.loadUrl(url);
                    }
                }
            }
        }
    }

    /**
     *  重写 onBackPressed 函数
     */
    @Override
    public void onBackPressed() {
        // Pages whose URL contains H5_PATH_MARK always close the activity and return to the main
        // screen, whatever their history.
        if (webView!= null &&
                webView.getUrl() != null &&
                webView.getUrl().contains(H5_PATH_MARK)) {
            super.onBackPressed();
            Html5PageEvents.clickReturn();
            IntentLauncher.finishToMain(HelpActivity.this);
            return;
        }

        // The help page, a missing WebView or empty history also leaves to the main screen.
        // Otherwise back clears the cache, steps back one page and restores the original title
        // once history is exhausted.
        if (TextUtils.equals(activityTitle, getString(R.string.help))
                || webView == null || !webView.canGoBack()) {
            super.onBackPressed();
            Html5PageEvents.clickReturn();
            IntentLauncher.finishToMain(HelpActivity.this);
        } else {
            webView.clearCache(true);
            webView.goBack();
            if(!webView.canGoBack())
            {
                toolbar.setTitle(activityTitle);
            }

        }

    }

    /**
     * shouldOverrideUrlLoading always returns true, so WebView never loads a link by itself. Each
     * branch either opens a native screen or calls view.loadUrl.
     */
    public class HelpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            LogUtil.i(TAG, "shouldOverrideUrlLoading url:" + url);

            if (url != null) {

                // 处理来自h5的跳转请求
                if (url.startsWith("fission")) {
                    String decodeUrl = null;
                    try {
                        // The bridge JSON arrives percent-encoded, and decoding turns, for
                        // example, %7B into {. UTF-8 is always supported, so decodeUrl is filled.
                        decodeUrl = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "err:" + e.getMessage());
                    }
                    parseJsParams(decodeUrl);

                    // 校验参数
                    if ("login".equals(jsParams.get("handler"))) {
                        IntentLauncher.openLogin(HelpActivity.this); // 登录页面
                    } else if ("live".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");
                        // A surfing value of 0 counts as missing, and nothing opens.
                        int surfing = 0;
                        if (DensityUtil.isNotEmpty(params)) {
                            JSONObject paramsJson = JSON.parseObject(params);
                            surfing = JsonUtil.getInt(paramsJson, "surfing");
                        }

                        if (surfing == 0) {
                            LogUtil.e(TAG, "shouldOverrideUrlLoading surfing can't be found!");
                            return true;
                        }

                        Intent intent = new Intent(HelpActivity.this, LiveShow.class);
                        // The live screen takes the host id as a string extra.
                        intent.putExtra("host_sid", surfing + "");
                        startActivity(intent);
                        return true;
                    } else if ("chat".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");

                        if (DensityUtil.isNotEmpty(params)) {
                            JSONObject paramsJson = JSON.parseObject(params);
                            // The parsed id is passed to the chat screen as a string.
                            int roomId = JsonUtil.getInt(paramsJson, "roomId");
                            IntentLauncher.openChatRoom(HelpActivity.this, roomId + "");
                        }
                        return true;

                    } else if ("video".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");

                        if (DensityUtil.isNotEmpty(params)) {
                            JSONObject paramsJson = JSON.parseObject(params);
                            int videoId = JsonUtil.getInt(paramsJson, "videoId");
                            SvIntentVideoActivity.start(HelpActivity.this,videoId+"");
                        }
                        return true;
                    } else if ("pay".equals(jsParams.get("handler"))) {

                        if (MyApplication.isLoggedIn() ) {
                            Intent intent = new Intent(HelpActivity.this, RechargeChannelActivity.class);
                            intent.putExtra("fromType",4);

                            startActivity(intent);
                        } else {
                            DensityUtil.startLoginActivity(HelpActivity.this, false);
                        }
                        return true;
                    }else if ("topic".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");

                        if (DensityUtil.isNotEmpty(params)) {
                            JSONObject paramsJson = JSON.parseObject(params);
                            int topicId = JsonUtil.getInt(paramsJson, "topicId");
                            String topicName = paramsJson.getString("topicName");
                            SvTopicActivity.Companion.start(HelpActivity.this,String.valueOf(topicId),topicName);
                        }
                        return true;
                    }else if ("user".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");

                        if (DensityUtil.isNotEmpty(params)) {
                            JSONObject paramsJson = JSON.parseObject(params);
                            int userId = JsonUtil.getInt(paramsJson, "userId");
                            IntentLauncher.openUserCenter(HelpActivity.this,String.valueOf(userId));
                        }
                        return true;
                    } else if ("share".equals(jsParams.get("handler"))) {
                        String params = jsParams.get("params");

                        if (DensityUtil.isNotEmpty(params)) {

                            JSONObject paramsJson = JSON.parseObject(params);
                            String desc = paramsJson.getString("content");
                            String link = paramsJson.getString("link");
                            if (MyApplication.isLoggedIn()) {
                                ShareDialog2.from(HelpActivity.this)
                                        .withTitle3(activityTitle)
                                        .withLink3(link).withText3(desc + " ")
                                        .withCallback3(new ShareCallback() {
                                            @Override
                                            public void onShared() {
                                                if (webView != null) {
                                                    ApiRequests.postActivityLog(activityId, activityTitle, TextHelper.stripQuery(HelpActivity.this.url));
                                                }
                                            }
                                        }).share();
                            } else {
                                IntentLauncher.openLogin(HelpActivity.this);
                            }
                        }
                    }

                    // share, login and unknown handlers reach this log and then return true
                    // without loading anything.
                    LogUtil.i(TAG, "decodeUrl:" + decodeUrl);
                }

                // 针对直播间的跳转，转到本地直播间页面，否则跳转到网页直播间
                else if (url.startsWith(ApiConstants.WEB_HOST + "/live/")) {
                    String hostId = url.substring((ApiConstants.WEB_HOST + "/live/").length());
                    Intent intent = new Intent(HelpActivity.this, LiveShow.class);
                    intent.putExtra("host_sid", hostId);
                    startActivity(intent);
                } else if (url.startsWith(ApiConstants.WEB_HOST + "/user/account/pay")) {
                    if (MyApplication.isLoggedIn() ) {
                        IntentLauncher.openRechargeChannel(HelpActivity.this);
                    } else {
                        DensityUtil.startLoginActivity(HelpActivity.this, false);
                    }
                } else if (isTrustedUrl(url)) {
                    view.loadUrl(TextHelper.appendQueryParams(url, urlParams));
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            LogUtil.i(TAG, "onPageFinished url:" + url + "  wvBrowser.getTitle() = " + webView.getTitle());
            hideLoading();

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            LogUtil.i(TAG, "onPageStarted url:" + url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handleSslError(handler);
        }
    }

    // File create
    private File createImageFile() throws IOException {
        // The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_". createTempFile adds a random
        // part and ".jpg" and creates the file in the public Pictures directory.
        String    timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String    imageFileName = "JPEG_" + timeStamp + "_";
        File      storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File      imageFile = File.createTempFile(imageFileName,  /* prefix */".jpg",        /* suffix */storageDir      /* directory */);
        return imageFile;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (reqCode == REQUEST_FILE_CHOOSER) {
            if (null == uploadMessage) {
                return;
            }

            Uri result = null;

            if (resultCode == RESULT_OK) {
                // Picker results carry a data URI. A camera capture writes to its output file and
                // may return no data, so the saved camera path is used instead.
                if(data != null && data.getData() != null) {   // For some pictures
                    result = data.getData();
                } else {                                       // For the pictures have been taken
                    if(cameraImagePath != null)
                        result = Uri.parse(cameraImagePath);
                }
            }

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;

        } else if (reqCode == REQUEST_IMAGE_CHOOSER) {

            if(filePathCallback == null) {
                return;
            }

            Uri[] results = null;

            if(resultCode == RESULT_OK) {
                // Uses the data string here, and falls back to the camera path wrapped in a
                // one-element array.
                if(data !=null && data.getDataString() != null) {
                    results = new Uri[]{Uri.parse(data.getDataString())};
                } else {
                    if(cameraImagePath != null)
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;

        } else if (reqCode == REQUEST_SHARE) {
            // 处理系统分享的结果
            if (resultCode == RESULT_OK) {
                LogUtil.d(TAG, "share with system success , data:" + data);
            } else if (resultCode == RESULT_CANCELED) {
                LogUtil.d(TAG, "share with system cancel");
            } else {
                LogUtil.d(TAG, "share with system error , data:" + data);
            }
        }

        // 处理分享结果处理
        ShareDialog2.handleActivityResult(reqCode, resultCode, data);
    }


    private void addShareImage(Intent shareIntent) {
        Resources res = getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + res.getResourcePackageName(R.drawable.share)
                + '/' + res.getResourceTypeName(R.drawable.share)
                + '/' + res.getResourceEntryName(R.drawable.share));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after the base teardown so the WebView's resources are released with the
        // activity.
        webView.destroy();
    }
}
