/*
 * Turns a list of campaigns into banner image views, one per campaign in list order, and wraps
 * them in a pager adapter. Each view stretches the campaign picture to fill its page and marks the
 * banner as touched on finger down. On click it routes to the campaign through CompaignRouter,
 * then logs the click to one of two trackers depending on where the banner came from.
 * openLiveRoomFromUrl opens a live room when a URL contains a /live/ segment followed by an id.
 */
package com.sysadex.sevennujoom.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.sevennujoom.android.activities.HelpActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.Compaign;
import com.sysadex.sevennujoom.android.navigation.IntentLauncher;
import com.sysadex.sevennujoom.android.events.EntertainmentPageEvents;
import com.sysadex.sevennujoom.android.tracking.page.TabChatPageTracker;
import com.sysadex.sevennujoom.android.util.CoinReporter;
import com.sysadex.sevennujoom.android.util.DensityUtil;
import com.sysadex.sevennujoom.android.util.DeviceUtils;
import com.sysadex.sevennujoom.android.views.BannerView;
import com.sysadex.sevennujoom.home.CompaignRouter;
import com.sysadex.sevennujoom.image.ImageUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class CompaignBannerFactory {
    private static final String tag = CompaignBannerFactory.class
            .getName();

    public static final String ACTION_COMPAIGN_SUCCESS = "com.sysadex.sevennujoom.compaign.success";


    /**
     * tabIndex is passed through as the click source; the value -100 selects the chat tab tracker.
     */
    public static CompaignPagerAdapter createBanner(Context context, List<Compaign> compaigns, int tabIndex) {
        List<View> views = createCompaignViews(context, compaigns, tabIndex);

        return new CompaignPagerAdapter(views);
    }

    private static List<View> createCompaignViews(Context context, List<Compaign> compaigns, int tabIndex) {
        List<View> views = new ArrayList<View>();
        // compaigns must not be null. An empty list gives an empty adapter.
        for (int i = 0; i < compaigns.size(); i++) {
            Compaign compaign = compaigns.get(i);
            views.add(createCompaignView(context, compaign, tabIndex));
        }
        return views;
    }

    private static View createCompaignView(Context context, final Compaign compaign, int source) {
        // If constructing the view throws NullPointerException, this stays null and the method
        // returns null.
        View rootView = null;

        SimpleDraweeView banner = null;
        try {
            banner = new SimpleDraweeView(context);
        } catch (NullPointerException e) {
        }

        if (null != banner) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // FIT_XY stretches the picture to the banner's full size without keeping its aspect
            // ratio.
            banner.setScaleType(ImageView.ScaleType.FIT_XY);
            banner.setLayoutParams(params);
            rootView = banner;
            try {
                String picUrl = ApiConstants.resourceBaseUrl + compaign.getPic();

                // The image is loaded only into an Activity that is not destroyed. With any other
                // Context, or a destroyed Activity, the banner stays blank.
                if (context instanceof Activity && !((Activity) context).isDestroyed()) {
                    ImageUtils.loadUrl(banner, picUrl);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN sets the flag. Returning false leaves the event unconsumed,
                    // so the click listener still fires.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        BannerView.isTouching = true;
                    }
                    return false;
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    // The instrumentation hook runs before navigation.
                    VdsAgent.onClick(this, v);

                    openCompaignHome(context, compaign);

                    // -100 marks banners from the chat tab, and any other index counts as an
                    // entertainment page click. Both trackers receive the campaign id.
                    if (source == -100) {
                        TabChatPageTracker.loadBanner(compaign.getCid());
                    } else {
                        EntertainmentPageEvents.clickBanner(compaign.getCid());
                    }
                }
            });

        }
        return rootView;
    }

    /**
     * 处理Banner点击事件
     */
    private static void handleCompaignClick(Context context, Compaign compaign) {
        if (compaign.getType() == 5 && !MyApplication.isLoggedIn()) {//不能游客
            DensityUtil.startLoginActivity(context,false);
            return;
        }

        String name = compaign.getName();
        String url = compaign.getUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (openLiveRoomFromUrl(url, context)) {
            return;
        }

        if (!url.contains("type=browser") || Build.VERSION.SDK_INT >= 21) {
            if (MyApplication.isLoggedIn() && !TextUtils.isEmpty(url)) {
                if (url.indexOf("?") < 0) {
                    url = url + "?";
                }
            }
            Intent intent = new Intent(context, HelpActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activityTitle", name);
            bundle.putString("url", url);

            intent.putExtras(bundle);
            context.startActivity(intent);

            CoinReporter.reportBannerClick();
        } else if (!MyApplication.isLoggedIn()) {
            IntentLauncher.openLogin(context);
        } else {
            if (MyApplication.isLoggedIn() && !TextUtils.isEmpty(url)) {
                if (url.indexOf("?") >= 0) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "login_key=" + MyApplication.getCurrentUser().getLoginKey()
                        + "&uid=" + MyApplication.getCurrentUser().getUserId()
                        + "&device=" + DeviceUtils.getDeviceId();
            }
            Uri urlUri = Uri.parse(url);
            context.startActivity(new Intent("android.intent.action.VIEW", urlUri));
        }
    }

    /**
     * 打开专场主页面
     */
    private static void openCompaignHome(Context context, Compaign compaign) {
        // Every banner click goes through this router.
        CompaignRouter.openCampaign(context, compaign);
    }

    /**
     * Returns true only when a live room was opened. The id is everything after the first
     * "/live/", so ".../live/123" opens room "123" and ".../live/123?x=1" passes "123?x=1". A URL
     * that ends in "/live/" or has no such segment opens nothing and returns false.
     */
    static boolean openLiveRoomFromUrl(String url, Context context) {
        boolean isValidLive = false;
        if (!TextUtils.isEmpty(url)) {
            int liveStartIndex = url.indexOf("/live/");
            if (liveStartIndex != -1) {
                String ID = url.substring(liveStartIndex + "/live/".length());
                if (!TextUtils.isEmpty(ID)) {
                    IntentLauncher.openLiveShow(context, ID);
                    isValidLive = true;
                }
            }
        }
        return isValidLive;
    }
}
