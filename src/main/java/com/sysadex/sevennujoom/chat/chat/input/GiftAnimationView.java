/*
 * Plays full-screen gift animations for runway gift events, using an SVGA player or an HTML page
 * in a WebView depending on the gift type. Gifts of either type are collected from GiftCache or
 * from a background query, and then event 2209 is sent. Receiving 2209 builds the WebView, and
 * JsBridge lets the page request preloading of H5 gift scripts and trigger event 2708. Only one
 * animation runs at a time: while animating is set, gifts and sender names wait in two parallel
 * lists, and each finish or error takes the next one through playNextPending.
 */
package com.sysadex.sevennujoom.chat.chat.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.util.Logger;
import com.sysadex.sevennujoom.android.util.ResourceLoader;
import com.sysadex.sevennujoom.android.util.TextHelper;
import com.sysadex.sevennujoom.android.views.IconListView;
import com.sysadex.sevennujoom.android.views.MyWebView;
import com.sysadex.sevennujoom.chat.ChatEvents;
import com.sysadex.sevennujoom.chat.ChatEvents.Event;
import com.sysadex.sevennujoom.chat.EventListener;
import com.sysadex.sevennujoom.chat.EventSender;
import com.sysadex.sevennujoom.chat.chat.data.GiftCache;
import com.sysadex.sevennujoom.chat.chat.message.GiftRunwayMessage;
import com.sysadex.sevennujoom.chat.chat.uibean.GiftRunwayBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GiftAnimationView implements EventListener
{
    /**
     * Shared across instances and used only for H5 animation ids.
     */
    public static Random random = new Random();

    /**
     * Holds only H5 or SVGA gifts; runway gifts are looked up here, so a gid that is not listed
     * plays nothing.
     */
    private List<GiftV3>             allGifts     = new ArrayList<>();
    /**
     * pendingGifts and pendingSenders stay the same length because they are added to and removed
     * from together, index 0 first.
     */
    private List<GiftV3>             pendingGifts = new ArrayList<>();
    private List<String>             pendingSenders = new ArrayList<>();
    private View                     rootView;
    /**
     * True from the start of a playback until playNextPending finds the queue empty.
     */
    private boolean                  animating;
    private EventSender              chatEventBus;
    private FrameLayout              webParent;
    private MyWebView                webView;
    private SVGAImageView            svgaView;

    public GiftAnimationView(View rootView, EventSender chatEventBus)
    {
        this.rootView = rootView;
        this.chatEventBus = chatEventBus;
        webParent = rootView.findViewById(R.id.fl_gift_webview_parent);
        svgaView =  rootView.findViewById(R.id.iv_svga_live_gift_parent);
        // Each SVGA plays once and clears; onFinished then hides the player and starts the next
        // queued gift.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(new SVGACallback()
        {
            @Override
            public void onPause()
            {

            }

            @Override
            public void onFinished()
            {
                svgaView.setVisibility(View.INVISIBLE);
                playNextPending();
            }

            @Override
            public void onRepeat()
            {

            }

            @Override
            public void onStep(int frame, double percentage)
            {

            }
        });
        svgaView.setVisibility(View.INVISIBLE);
        loadGifts();
    }

    private void initWebView()
    {
        webView = new MyWebView(rootView.getContext());
        // The background is made fully transparent so the animation draws over the room.
        webView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        webView.setBackgroundColor(0); // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page reaches JsBridge as the JavaScript object named android.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("file:///android_asset/animation/index.html");
        webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        webParent.addView(webView);
    }

    public void release()
    {

        // Teardown runs only when the WebView was built; the SVGA player is left alone.
        if(webParent != null&&webView!=null)
        {
            webParent.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
        }

    }

    private void loadGifts()
    {
        // A missing or empty cache triggers a background query; otherwise the cache is filtered on
        // the calling thread.
        if((GiftCache.getGifts()==null)||(GiftCache.getGifts().size()<1)){
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    List<GiftV3> list = new GiftV3().queryAll(webParent.getContext());
                    if(list != null)
                    {
                        List<GiftV3> filtered = new ArrayList<>();
                        for(GiftV3 gift : list){
                            if(gift.isH5Gift() || gift.isSvgaGift())
                                filtered.add(gift);
                        }
                        // Replacing the list and sending the event are posted to rootView so that
                        // allGifts is changed on the UI thread. If the query returns null, no 2209
                        // is sent.
                        rootView.post(() -> {
                            allGifts.clear();
                            allGifts.addAll(filtered);
                            chatEventBus.sendEvent(ChatEvents.create(2209));
                        });
                    }
                }
            }).start();
        }else{
            allGifts.clear();
            for(GiftV3 gift : GiftCache.getGifts())
            {
                if(gift.isH5Gift() || gift.isSvgaGift())
                    allGifts.add(gift);
            }
            // 2209 is the code that onEvent answers by building the WebView, so the WebView always
            // comes after the gift list is filled.
            chatEventBus.sendEvent(ChatEvents.create(2209));
        }

    }

    @Override
    public void onEvent(Event event)
    {
        // 2012 plays a runway gift and 2209 builds the WebView; other codes are ignored.
        switch (event.getCode())
        {
            case 2012:
                playRunwayGift(((GiftRunwayMessage) event).runway);
                break;
            case 2209:
                initWebView();
                break;
        }
    }

    private void playRunwayGift(GiftRunwayBean runway)
    {
        // Unknown gift ids are dropped without queuing anything.
        GiftV3 gift = findGiftById(runway.gid);
        if(gift != null)
        {
            // sender is written on the shared GiftV3 from allGifts just before it plays. A queued
            // entry keeps its own sender in pendingSenders.
            if(animating)
            {
                pendingGifts.add(gift);
                pendingSenders.add(runway.userName);
            }
            else
            {
                gift.sender = runway.userName;
                playGift(gift);
            }
        }
    }

    private GiftV3 findGiftById(int gid)
    {
        for(GiftV3 gift : allGifts)
        {
            if(gift.getGid() == gid)
            {
                return gift;
            }
        }
        return null;
    }

    /**
     * A gift marked as both SVGA and H5 plays as SVGA.
     */
    void playGift(GiftV3 gift)
    {
        if(gift != null)
        {
            if(gift.isSvgaGift())
            {
                playSvgaGift(gift);
            }
            else if(gift.isH5Gift())
            {
                playH5Gift(gift);
            }
        }
    }

    /**
     * SVGA gift animation
     * @param gift live gift
     */
    private void playSvgaGift(GiftV3 gift)
    {
        // Set before parsing so that gifts arriving during the load are queued.
        animating = true;
        SVGAParser svgaParser = new SVGAParser(rootView.getContext());
        // Without a local file, the gift goes to ResourceLoader and is parsed from its resource
        // URL; otherwise the local file is parsed, keyed by the gift id.
        if(TextUtils.isEmpty(gift.getSvga_path()))
        {
            ResourceLoader.loadGiftAndBroadcast(gift);
            svgaParser.parse(ApiConstants.resolveUrl(gift.getRes()), new SVGAParser.ParseCompletion()
            {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity)
                {
                    // animating is already true from before parsing started.
                    animating = true;
                    svgaView.clearAnimation();
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.startAnimation();
                    svgaView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError()
                {
                    // A parse failure skips to the next queued gift.
                    playNextPending();
                }
            });
        }
        else
        {
            try
            {
                svgaParser.parse(new FileInputStream((gift.getSvga_path())), String.valueOf(gift.getGid()), new SVGAParser.ParseCompletion()
                {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity)
                    {
                        animating = true;
                        svgaView.clearAnimation();
                        svgaView.setVideoItem(svgaVideoEntity);
                        svgaView.startAnimation();
                        svgaView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError()
                    {
                        playNextPending();
                    }
                });
            }
            catch(FileNotFoundException e)
            {
                // A missing local file is logged and the next queued gift plays.
                e.printStackTrace();
                playNextPending();
            }
        }
    }

    private void playH5Gift(GiftV3 gift)
    {
        // H5 gifts without a JS path or animation name are dropped, and the next queued gift
        // plays.
        if(TextUtils.isEmpty(gift.getJs_path()) || TextUtils.isEmpty(gift.getAnimName()))
        {
            playNextPending();
            return;
        }
        animating = true;
        // id is between 0 and 9999, and the call has the form runAnim('name', id, 'json').
        // JsBridge.onAnimationEnd advances the queue without checking this id.
        long id = random.nextInt(10000);
        String url = "javascript:runAnim('" + gift.getAnimName() + "', " + id + ", '" + buildH5Args(gift) + "')";
        webView.loadUrl(url);
    }

    /**
     * Synchronized because it is reached from SVGA callbacks, parse callbacks and JsBridge posts.
     * It removes the head of both lists together so each sender stays with its gift; with an empty
     * queue it clears animating so the next gift plays at once.
     */
    private synchronized void playNextPending()
    {
        if(pendingGifts.size() > 0)
        {
            GiftV3 gift = pendingGifts.remove(0);
            gift.sender = pendingSenders.remove(0);
            playGift(gift);
        }
        else
        {
            animating = false;
        }
    }

    /**
     * Builds the JSON argument for runAnim and returns empty text for null. After
     * TextHelper.escapeJson, single quotes are escaped so the text stays inside the single-quoted
     * JavaScript string; for example, a sender named O'Neil becomes O\'Neil.
     */
    private String buildH5Args(GiftV3 gift)
    {
        if(gift == null)
        {
            return "";
        }

        JSONObject json = new JSONObject();
        json.put("userName", gift.sender);
        // giftUrl is resourceBaseUrl joined directly to the picture path, with no separator added.
        json.put("giftUrl", ApiConstants.resourceBaseUrl + gift.getPic());
        json.put("giftNum", gift.onceNum);
        json.put("giftGroup", gift.repeat);
        // Only each icon's pic is sent, and a null icon list gives an empty array.
        List<String> icons = new ArrayList<>();
        if(gift.webUserIcons != null)
        {
            for(IconListView.Icon icon : gift.webUserIcons)
            {
                icons.add(icon.pic);
            }
        }
        json.put("icons", icons);
        String jsonText = json.toJSONString();
        jsonText = TextHelper.escapeJson(jsonText).replace("'", "\\'");
        Logger.debug("jsmith", "play h5 anim === " + jsonText);
        return jsonText;
    }

    /**
     * Adds a gift once, using equals, and asks an already built WebView to load its script
     * whatever the gift type; null is ignored.
     */
    public void registerGift(GiftV3 gift)
    {
        if(gift == null)
        {
            return;
        }

        if(!allGifts.contains(gift))
        {
            allGifts.add(gift);
        }

        if(webView != null)
        {
            webView.loadUrl("javascript:loadAnim('" + gift.getJs_path() + "')");
        }
    }

    private class JsBridge
    {
        @JavascriptInterface
        public void onJsLoadReady()
        {
            rootView.post(() -> {
                for(GiftV3 gift : allGifts)
                {
                    // Only H5 gifts have their scripts loaded, and 2708 is sent after all of them
                    // are requested.
                    if(!gift.isH5Gift())
                    {
                        continue;
                    }

                    webView.loadUrl("javascript:loadAnim('" + gift.getJs_path() + "')");
                }
                chatEventBus.sendEvent(ChatEvents.create(2708));
            });
        }

        @JavascriptInterface
        public void onAnimationEnd(int animId)
        {
            // Any end call advances the queue, whatever animId it carries.
            rootView.post(() -> {
                playNextPending();
            });
        }
    }
}
