/*
 * Plays car entrance animations in a transparent WebView that loads a local HTML page. Requests
 * are queued until the page's script reports it is ready, and while another animation is running.
 * playCar looks up a car record and wraps it in a gift for enqueue, which either stores the gift
 * or starts it through a javascript: URL carrying a random animation id and JSON arguments. The
 * page calls back through the bridge named "android": onJsLoadReady registers each stored car
 * script and drains the queue head, and onAnimationEnd, when its id matches, starts the next item
 * or clears the playing flag.
 */
package com.sysadex.sevennujoom.android.animation;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.MyWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CarAnimationHandler {
    private Activity activity;
    private ViewGroup container;
    private MyWebView webView;
    /**
     * True from the moment an animation starts until an end callback finds the queue empty.
     */
    private boolean playing = false;
    private Random random = new Random();
    /**
     * Set only by the page's ready callback and cleared by reset; while false, every enqueued gift
     * waits in queue.
     */
    private boolean jsReady = false;
    private ArrayList<GiftV3> queue;
    /**
     * Id of the animation most recently started; end callbacks carrying any other id are ignored,
     * so they cannot advance the queue.
     */
    private int currentAnimId = 0;
    private CarV3 carStore;

    private FrameLayout.LayoutParams layoutParams;

    {
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public CarAnimationHandler(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.queue = new ArrayList<>();
        this.container = container;

        Log.e("WebView", "Car1");
        carStore = new CarV3();
        Log.e("WebView", "Car2");
        initWebView();
        Log.e("WebView", "Car3");
    }

    public CarAnimationHandler(Activity activity, ViewGroup container, View layoutRoot, int recyclerView) {
        this.activity = activity;
        this.queue = new ArrayList<>();
        this.container = container;
        carStore = new CarV3();
        initWebView();
    }


    private void initWebView() {
        // init webview
        webView = new MyWebView(activity);

        // Set BackgroundColor
        webView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // The background is made fully transparent so views beneath the container show through
        // around the animation.
        webView.setBackgroundColor(0x00000000);
        webView.getBackground().setAlpha(0);
        // 允许JS执行
        webView.getSettings().setJavaScriptEnabled(true);
        // 将Activity中的javascript接口对象绑定到java脚本对象中
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("file:///android_asset/animation/index.html");
        webView.setLayoutParams(layoutParams);
        // Index 0 puts the WebView behind the container's other children.
        container.addView(webView, 0);
    }

    public void refreshLayout() {
        webView.setLayoutParams(layoutParams);
    }

    private void playAnimation(GiftV3 gift) {
        // An id from 0 to 9999 is passed to runAnim and echoed back to onAnimationEnd, which
        // compares it with this field.
        currentAnimId = random.nextInt(10000);
        // The name is emitted as a JSON-quoted literal, so Car "X" becomes "Car \"X\"". The
        // argument JSON is wrapped in single quotes as a third parameter.
        String url = "javascript:runAnim(" + toJsString(gift.getName()) + ", " + currentAnimId + ", '" + buildAnimArgs(gift) + "')";
        webView.loadUrl(url);
        Logger.debug("jdoe", "============= carhandler ============ ");
        Logger.debug("jdoe", "playCarsAnimation url = " + url);
        Logger.debug("jdoe", "============= carhandler ============ ");
    }

    private static String toJsString(String value) {
        // String.valueOf turns null into the text "null", so a null value reaches the script as
        // the string "null" rather than JS null.
        return JSON.toJSONString(String.valueOf(value));
    }

    private String buildAnimArgs(GiftV3 gift) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("language", activity.getString(R.string.help_language));
        jsonObject.put("userName", gift.sender);
        jsonObject.put("giftUrl", ApiConstants.resourceBaseUrl + gift.getPic());
        jsonObject.put("giftNum", gift.onceNum);
        jsonObject.put("giftGroup", gift.repeat);
        String json = jsonObject.toJSONString();
        return TextHelper.escapeJson(json);
    }

    /**
     * Gifts are queued if the page is not ready or something is playing; otherwise the gift is
     * marked playing and started at once.
     */
    public synchronized void enqueue(GiftV3 gift) {
        if (!jsReady) {
            queue.add(gift);
        } else if (playing) {
            queue.add(gift);
        } else {
            playing = true;
            playAnimation(gift);
        }
    }

    /**
     * Drops waiting gifts and reloads the page; until the reloaded page calls onJsLoadReady again,
     * new gifts only wait in the queue.
     */
    public void reset() {
        queue.clear();
        playing = false;
        jsReady = false;
        webView.loadUrl("file:///android_asset/animation/index.html");
    }

    /**
     * Removes every child of the container, not only the WebView, then blanks and destroys the
     * WebView.
     */
    public void destroy() {
        if (container != null && webView != null) {
            container.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Passes each stored car's script path to the page's loadAnim, one javascript: URL per car.
     */
    private void loadCarAnimations() {
        List<CarV3> cars = carStore.queryAll(activity, null);
        Logger.debug("jdoe", cars.size() + "");
        for (CarV3 car : cars) {
            Logger.debug("jdoe", car.getJsPath());
            webView.loadUrl("javascript:loadAnim(" + toJsString(car.getJsPath()) + ")");
        }
    }

    public void playCar(String sender, String carId) {
        CarV3 car = carStore.queryByCarId(activity, String.valueOf(carId));
        if (isPlayable(car)) {
            // A car plays as a gift with count 1 and group 1, named after its animation, so it
            // shares the queue with other animations.
            GiftV3 gift = new GiftV3();
            gift.onceNum = 1;
            gift.repeat = 1;
            gift.sender = sender;
            gift.setName(car.getAnimName());
            enqueue(gift);
        }
    }

    /**
     * A missing car is rejected. A car lacking a script path or animation name is handed to
     * ResourceLoader and skipped for this request.
     */
    private boolean isPlayable(CarV3 car) {
        if (car == null) {
            return false;
        }
        // animation data missing: hand the car to the resource loader
        if (TextUtils.isEmpty(car.getJsPath()) || TextUtils.isEmpty(car.getAnimName())) {
            ResourceLoader.loadCarRes(car);
            return false;
        }
        return true;
    }

    private class JsBridge {
        /**
         * JavaScript-interface methods run off the UI thread, so the work is posted to the UI
         * thread, where WebView calls must run.
         */
        @JavascriptInterface
        public void onAnimationEnd(final int animId) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("jdoe", animId + "");
                    if (animId == currentAnimId) {
                        if (queue != null && queue.size() > 0) {
                            // The next item starts directly, and playing stays true.
                            playAnimation(queue.remove(0));
                        } else {
                            playing = false;
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onJsLoadReady() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("jdoe", "load js on carHanlder");
                    loadCarAnimations();
                    // The flag is set after the loadAnim URLs are issued, so the first runAnim URL
                    // is loaded after them.
                    jsReady = true;
                    if (queue != null && queue.size() > 0) {
                        Logger.debug("jdoe", "prepared start play queue ");
                        // Only the head is taken out and started through enqueue; the rest follow
                        // one at a time through onAnimationEnd.
                        enqueue(queue.remove(0));
                    }
                    Logger.debug("jdoe", "load js on carHanlder done");
                }
            });
        }
    }
}
