/*
 * Plays car entrance animations for chat users inside a transparent WebView laid over the chat
 * layout. loadCarList reads the car catalogue off the main thread and then sends event 2210, the
 * same code onEvent handles by creating the WebView. That WebView loads a local HTML page and
 * exposes JsBridge to it. Car events (2703) are matched to a catalogue entry and either played at
 * once or queued in pendingAnims. The page reports readiness and each animation's end through
 * JsBridge, which posts to the UI thread, so jsReady, animating, animId and the queue are only
 * read and changed there.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.MyWebView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.message.StringPairMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CarAnimator implements EventListener {

    private FrameLayout container;
    private View rootView;

    private MyWebView webView;

    private EventSender sender;

    private List<CarV3> cars = new ArrayList<>();

    private Random random = new Random();

    private boolean jsReady;

    /**
     * Animations waiting for the page to load or for the current one to end; they are played
     * first-in first-out from index 0.
     */
    private List<CarAnimItem> pendingAnims = new ArrayList<>();

    /**
     * Random tag of the running animation, echoed back by onAnimationEnd so that an end callback
     * for an older run is ignored.
     */
    private int animId;
    private boolean animating;

    public CarAnimator(View rootView, EventSender sender) {
        this.rootView = rootView;
        this.sender = sender;

        container = (FrameLayout)rootView.findViewById(R.id.fl_car_webview_parent);

        loadCarList();
    }

    private void loadCarList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; a null result leaves the catalogue empty and sends no
                // 2210 event, so no WebView is created.
                final List<CarV3> loadedCars = new CarV3().queryAll(rootView.getContext());
                if (loadedCars != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Posting to the main looper keeps every change to cars on the UI
                            // thread, where findCar and loadCarAnimations iterate it.
                            cars.addAll(loadedCars);
                            sender.sendEvent(ChatEvents.obtain(2210));
                        }
                    });
                }
            }
        }).start();
    }

    private void createWebView() {
        webView = new MyWebView(rootView.getContext());
        webView.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Together with the transparent colour, this leaves only what the page draws visible over
        // the chat.
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.addJavascriptInterface(new JsBridge(), "android");

        webView.clearCache(true);
        webView.clearHistory();

        webView.loadUrl("file:///android_asset/animation/index.html");

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Index 0 puts the WebView first in the container's drawing order, beneath any other
        // children.
        container.addView(webView, 0);
    }

    @Override
    public void onEvent(ChatEvents.Event event) {
        switch (event.getCode()) {
            case 2210: {
                createWebView();
                break;
            }
            case 2703: {
                StringPairMessage carMessage = (StringPairMessage)event;
                onCarEvent(carMessage);
                break;
            }
        }
    }

    private void loadCarAnimations() {
        for (CarV3 car : cars) {
            // Asks the page to preload each car's script. It is called from onJsLoadReady before
            // jsReady is set, so every catalogue entry is requested before the first play.
            webView.loadUrl("javascript:loadAnim('" + car.getJsPath() + "')");
        }
    }

    public void onCarEvent(StringPairMessage carMessage) {
        CarV3 car = findCar(carMessage.value);
        if (car != null) {
            CarAnimItem item = new CarAnimItem();
            item.userName = carMessage.key;
            item.animName = car.getAnimName();
            // While the page is still loading, and also while another animation runs, the item
            // waits in the queue; JsBridge later drains it one item at a time.
            if (!jsReady) {
                pendingAnims.add(item);
                return;
            }
            if (animating) {
                pendingAnims.add(item);
                return;
            }
            playAnim(item);
        }
    }

    private void playAnim(CarAnimItem item) {
        // A new tag in 0..9999 for each play; the page passes it back when this run ends.
        animId = random.nextInt(10000);
        animating = true;
        webView.loadUrl("javascript:runAnim('" + item.animName + "', " + animId + ", '" + buildUserJson(item) + "')");
    }

    private String buildUserJson(CarAnimItem item) {
        JSONObject json = new JSONObject();
        json.put("userName", item.userName);
        // The result goes into the runAnim call as its third argument, a single-quoted string,
        // after TextHelper.escapeJson is applied.
        return TextHelper.escapeJson(json.toJSONString());
    }

    private CarV3 findCar(String id) {
        for (CarV3 car : cars) {
            // Matches on the decimal form of the id, e.g. car id 12 matches the message value
            // "12".
            if (id.equals("" + car.getCarId())) {
                return car;
            }
        }
        return null;
    }

    public void release() {
        // Skipped when the WebView was never created.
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
     * Receives callbacks from the animation page's JavaScript.
     */
    class JsBridge {
        @JavascriptInterface
        public void onJsLoadReady() {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    loadCarAnimations();
                    jsReady = true;
                    if (pendingAnims.size() > 0) {
                        playAnim(pendingAnims.remove(0));
                    }
                }
            });
        }

        /**
         * WebView calls interface methods off the UI thread, so each callback posts its work to
         * rootView.
         */
        @JavascriptInterface
        public void onAnimationEnd(final int id) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Only the end of the current run advances the queue; with nothing waiting,
                    // animating turns false so the next car event plays immediately.
                    if (animId == id) {
                        if (pendingAnims.size() > 0) {
                            playAnim(pendingAnims.remove(0));
                        } else {
                            animating = false;
                        }
                    }
                }
            });
        }
    }

    private static class CarAnimItem {
        public String userName;

        public String animName;
    }

}
