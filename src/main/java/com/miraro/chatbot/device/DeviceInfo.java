/*
 * Gathers device, locale and user details behind one shared instance: user fields come from the
 * ChatManager singleton's config and user cache, hardware and OS fields from Build, locale fields
 * from the JVM default Locale, and carrier name and app version from the current Application found
 * through reflection. Those two reflective lookups return an empty string when any step throws.
 */
package com.miraro.chatbot.device;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.utils.AppInfoUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Holder idiom: the nested class, and with it the single instance, is initialized only on the
     * first getInstance call, and the JVM's class initialization lock yields one instance even
     * under concurrent first calls.
     */
    private static class InstanceHolder {
        private static final DeviceInfo instance = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return InstanceHolder.instance;
    }

    public int getNetworkType(Context context) {
        return -1;
    }

    public String getUserId() {
        return ChatManager.getInstance().getAppConfig().getUserId();
    }

    public String getUserName() {
        return ChatManager.getInstance().getUserCache().getUserName();
    }

    public boolean isEnabled() {
        return ChatManager.getInstance().getUserCache().isEnabled();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Language and country joined by an underscore, e.g. English in the US gives en_US, while
     * getCountry alone gives US, or an empty string when the locale has no country.
     */
    public String getLocale() {
        return Locale.getDefault().toString();
    }

    public String getCarrierName() {
        String carrierName = "";
        // Any failure, including a null Application or service raising NullPointerException, is
        // caught below, so callers get the empty default rather than an exception.
        try {
            // The current Application is obtained reflectively from ActivityThread
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            Application app = (Application) method.invoke(null, (Object[])null);
            TelephonyManager telephonyManager = ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
            carrierName = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierName;
    }

    public String getAppVersion() {
        String appVersion = "";
        try {
            // The current Application is obtained reflectively from ActivityThread
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentApplication");
            Application application = (Application) method.invoke(null, (Object[])null);
            // AppInfoUtils resolves the version name from this Application; on any failure the
            // empty default is returned.
            appVersion = AppInfoUtils.getVersionName(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * User-visible release string such as 13, not the numeric API level.
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppId() {
        return ChatManager.getInstance().getUserCache().getAppId();
    }
}
