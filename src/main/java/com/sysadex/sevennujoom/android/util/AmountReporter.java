/*
 * Reports app events to AppsFlyer. init sets up the shared AppsFlyerLib instance with device
 * identifiers, the GCM project number and the dev key, then starts tracking and stores the
 * application context that the track methods need. Each track method builds a fresh map of event
 * values and sends it under a fixed event name. It sends only after init has stored the context,
 * so events reported before init are dropped rather than queued.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sysadex.haahi.R;

import java.util.HashMap;
import java.util.Map;

/** 
 * Description: 金额上报  ， 现在上报 ： AF
 */
  
public class AmountReporter { 

    /**
     * This is set only by init. Until then every track method silently drops its event.
     */
    private static Context appContext;
	/**
	 * AppsFlyer Dev Key
	 */
	private static final String devKey = "YOUR_APPSFLYER_DEV_KEY";

	public static void init(Activity activity) {
		// Keeping the application context means this static field never references the activity
		// itself.
		appContext = activity.getApplicationContext();
		AppsFlyerLib.getInstance().setDebugLog(true);//测试时设置为true

		// 设置本地device ID
		AppsFlyerLib.getInstance().setImeiData(DensityUtil.getImei(appContext));
		AppsFlyerLib.getInstance().setAndroidIdData(DensityUtil.getAndroidId(appContext));

		// 设置 GCM project number
		AppsFlyerLib.getInstance().setGCMProjectNumber(appContext.getString(R.string.google_project_api_number));

		// All four callbacks are empty, so install conversion and attribution data arrive but are
		// not used.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

			}

			@Override
			public void onInstallConversionFailure(String errorMessage) {

			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {

			}

			@Override
			public void onAttributionFailure(String errorMessage) {

			}
		};

		AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplication());
		// Tracking starts only after init has given the library the dev key and the listener.
		AppsFlyerLib.getInstance().startTracking(activity.getApplication());
	}

	/**
	 * 1.注册上报
	 * @param uid 用户AFID
	 */
	public static void trackRegister(String uid) {
		Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user_id", uid);
		if (appContext != null) {
		    AppsFlyerLib.getInstance().trackEvent(appContext, "register", eventValue);
        }
	}

	/**
	 * 2. 购买事件上报
	 * @param amount 金额
	 * @param uid AFID
	 * @param product productId
	 */
	public static void trackPurchase(double amount, String uid, String product) {
        Map<String, Object> eventValue = new HashMap<>();
        // The same amount is sent as both revenue and price, with quantity fixed at 1, so one call
        // reports one unit; e.g. 4.99 sends af_revenue 4.99 and af_price 4.99.
        eventValue.put("af_revenue", amount);
        eventValue.put("af_price", amount);
        eventValue.put("af_content_id", product);
        eventValue.put("af_quantity", 1);
        eventValue.put("user_id", uid);
        if (appContext != null) {
            AppsFlyerLib.getInstance().trackEvent(appContext, "af_purchase", eventValue);
        }
    }

    /**
     * 3. 记录观看直播时间
     * @param roomID
     * @param time
     */
    public static void trackStayInRoom(int roomID, long time) {
        // Without a user id the event is sent with user_id "0".
        trackStayInRoom(roomID, "0", time);
    }

    /**
     * 3. 记录观看直播时间
     * @param roomID
     * @param uid
     * @param time
     */
    public static void trackStayInRoom(int roomID, String uid, long time) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user_id", uid);
        eventValue.put("room_id", roomID);
        eventValue.put("time", time);
    	if (appContext != null) {
    	    AppsFlyerLib.getInstance().trackEvent(appContext, "stay_in_room", eventValue);
        }
    }
}
