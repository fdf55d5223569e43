/*
 * Gathers app version, telephony, network, CPU and build details into public static fields that
 * other code reads after collectDeviceInfo has run; until then most fields are null and the string
 * defaults apply. collectDeviceInfo runs the app and phone collectors first, then fills model,
 * network type, OS version and CPU count, and resets platform, platformVersion and channelId to
 * their defaults. Every lookup goes through BaseApp.getInstance(), so that instance must exist
 * before any collector is called.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sysadex.sevennujoom.shortvideo.base.BaseApp;

public class DeviceInfo {

	public static String platform = "android";

	public static String platformVersion = "0";

	public static String deviceModel;

	public static String versionName;

	public static String versionCode;

	public static String countryIso;

	public static String networkType;
	
	public static String channelId = "0";
	
	public static int cpuCount;

	public static String osVersion;
	
	public static String imei;

	public static void collectDeviceInfo() {
		collectAppInfo();
		collectPhoneInfo();
		// Brand and model are joined by an underscore, e.g. brand "foo" and model "bar" give
		// "foo_bar".
		deviceModel = Build.BRAND + "_" + Build.MODEL;
		networkType = getNetworkType();
		osVersion = Build.VERSION.RELEASE;
		platform = "android";
		platformVersion = "0";
		channelId = "0";
		cpuCount = getCpuCount();
	}


	/**
	 * Falls back to 1 only if the runtime lookup throws; availableProcessors itself never reports
	 * fewer than 1.
	 */
	private static int getCpuCount(){
		int cpuCount = 1;
		try{
			 cpuCount = Runtime.getRuntime().availableProcessors(); 
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return  cpuCount;
	}

	/*
	 * 通过包管理器，获得应用程序的包信息，并获得版本名称、版本号
	 */
	public static void collectAppInfo() {
		PackageManager pm = BaseApp.getInstance().getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(BaseApp.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, pi stays null and versionName and versionCode keep their
		// earlier values, which are null on a first run.
		if (pi != null) {
			versionName = pi.versionName;
			// versionCode is an int; prefixing "" turns it into a string, e.g. 12 becomes "12".
			versionCode = "" + pi.versionCode;
		}
	}

	/*
	 * 获取phone对象，获取国家代码，同时保存
	 */
	public static void collectPhoneInfo() {
		TelephonyManager phoneMgr = (TelephonyManager) BaseApp.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		// The country code comes from the current network, not the SIM. Only the device ID read is
		// guarded, so a failure there, such as a missing permission, leaves imei unchanged.
		countryIso = phoneMgr.getNetworkCountryIso();
		try {
			imei = phoneMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取androidId
	 */
	public static String getAndroidId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		LogUtil.debug("android_id:" + android_id);
		return android_id;
	}
	
	public static String getNetworkType(){
		// Return codes: "-1" when no network is active or connected, "1" for Wi-Fi, "3" for LTE,
		// and "2" for every other mobile subtype, including unknown ones. Other connection types,
		// such as Ethernet, keep this "-1" start value.
		String netStr = "-1";		
		ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()){
			netStr = "-1";
		}
		else {
		    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		    	netStr = "1";
		    } 
		    else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
		    	switch (info.getSubtype()){
		    	case TelephonyManager.NETWORK_TYPE_GPRS: 
		    	case TelephonyManager.NETWORK_TYPE_EDGE: 
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
		    	case TelephonyManager.NETWORK_TYPE_EVDO_0: 
		    		netStr = "2";//2G
			        break; 
		    	case TelephonyManager.NETWORK_TYPE_EVDO_A: 
		    	case TelephonyManager.NETWORK_TYPE_UMTS: 
		    	case TelephonyManager.NETWORK_TYPE_HSUPA:
		    	case TelephonyManager.NETWORK_TYPE_HSDPA: 
		    	case TelephonyManager.NETWORK_TYPE_HSPA:
		    	case TelephonyManager.NETWORK_TYPE_EVDO_B:
		    	case TelephonyManager.NETWORK_TYPE_EHRPD:
		    	case TelephonyManager.NETWORK_TYPE_HSPAP:
		    		netStr = "2";//3G 
		    		break;
		    	case TelephonyManager.NETWORK_TYPE_LTE:
		    		netStr = "3";//4G
		    		break;
		        default: 
		        	netStr = "2";		        	
		    	}		    	
		    }
		}
		return netStr;
	}
}
