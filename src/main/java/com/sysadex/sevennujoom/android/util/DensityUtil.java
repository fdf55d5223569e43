/*
 * Static helpers used across the app: dp conversion, loose JSON shape checks, stream reading,
 * version comparison for update prompts, network state queries and no-network dialogs, device
 * identifiers, a tap debounce, reflection lookup, Wi-Fi toggling and file URIs for sharing.
 * Several methods without a Context parameter read resources or settings through MyApplication, so
 * they need the application to exist first. lastCallTime holds the state that isRapidClick keeps
 * between calls. The methods at the end are aliases or thin wrappers over the earlier ones.
 */
package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LoginActivity;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.dialog.NoNetworkDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DensityUtil {
    private static final String TAG = DensityUtil.class.getName();

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000.
     */
    public static long weekMillis = 604800000L;

    /**
     * Time of the last click that isRapidClick accepted; it starts at 0, so the first call is
     * never rapid.
     */
    private static long lastCallTime;

    public static int dpToPx(int dp) {
        float density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        // The cast truncates, so 5 dp at density 1.5 gives 7 px, not 8.
        return (int) (dp * density);
    }

    public static boolean isJsonObject(String s) {
        if(TextUtils.isEmpty(s))
            return false;
        String trimmed = s.trim();
        // Only the outer braces are checked after trimming, so "{oops}" passes and the content is
        // never parsed.
        return trimmed.startsWith("{") && trimmed.endsWith("}");
    }

    public static Point getScreenSize() {
        DisplayMetrics dm = MyApplication.appContext.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isJsonArray(String s) {
        if(TextUtils.isEmpty(s))
            return false;
        String trimmed = s.trim();
        return trimmed.startsWith("[") && trimmed.endsWith("]");
    }
    public static String readStream(InputStream in) {
        try {
            StringBuffer out = new StringBuffer();
            // Lines are joined without separators, so "a\nb" comes back as "ab"; the stream is not
            // closed here.
            BufferedReader bf = new BufferedReader(new InputStreamReader(in,"UTF-8"));
            String line = null;
            try {
                while ((line = bf.readLine()) != null) {
                    out.append(line);
                }
            } catch (IOException e) {
                // A read failure partway through still returns the lines read before it.
                e.printStackTrace();
            }
            return out.toString();
        } catch (Exception e) {
            // Other failures, such as a null stream, end in null instead of text.
            e.printStackTrace();
        }
        return null;
    }

    public static void startLoginActivity(final Context ctx, boolean isShowMsg) {
        startLoginActivity(ctx, isShowMsg, false);
    }

    public static void startLoginActivity(final Context ctx, boolean isShowMsg, boolean isNeedNewHttp) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        // The login screen receives isShowMsg under the fromChatRoom extra.
        intent.putExtra("fromChatRoom", isShowMsg);
        ctx.startActivity(intent);
    }

    public static boolean isUpdateRequired(Context ctx, String versionServer) {
        // No server version means no update, and a package name that cannot be found also ends in
        // false.
        if (versionServer == null || "".equals(versionServer))
            return false;
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        boolean isUpdate = false;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            String version = packInfo.versionName;
            isUpdate = isVersionLower(version, versionServer);
        } catch (NameNotFoundException e) {
            Logger.error("Update", "NameNotFoundException e:" + e.getMessage());
        }
        return isUpdate;
    }

    public static boolean isExpired(long deadline) {
        // A deadline equal to the current time is not yet expired.
        return deadline - System.currentTimeMillis() < 0;
    }

    /**
     * Compares dot-separated numbers left to right over the server's segments, treating missing
     * local segments as 0, and stops at the first difference. E.g. 1.2 against 1.2.1 is lower,
     * while 1.10 against 1.9 and 1.2.1 against 1.2 are not. A non-numeric segment throws
     * NumberFormatException, which isUpdateRequired does not catch.
     */
    private static boolean isVersionLower(String version, String versionServer) {
        boolean isLower = false;
        String[] verNumbers = version.split("\\.");
        String[] serverVerNumbers = versionServer.split("\\.");
        for (int i = 0; i < serverVerNumbers.length; i++) {
            int verNum = 0;
            int serverVerNum = 0;
            if (i < verNumbers.length) {
                verNum = Integer.parseInt(verNumbers[i]);
            }
            serverVerNum = Integer.parseInt(serverVerNumbers[i]);
            if (verNum < serverVerNum) {
                isLower = true;
                break;
            } else if (verNum > serverVerNum) {
                break;
            }
        }
        return isLower;
    }

    public static int getLanguageIndex() {
        // Maps the saved language code to an index: ar gives 2, en gives 1, tr gives 3, and
        // anything else gives 1.
        String lan = MyApplication.appStatusPrefs.getString("language", ApiConstants.AppPrefs.trCode);
        int index;
        if ("ar".equals(lan))
            index = 2;
        else if ("en".equals(lan))
            index = 1;
        else if ("tr".equals(lan))
            index = 3;
        else
            index = 1;
        return index;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
            return false;
        }
        return false;
    }

    public static void showNoNetworkDialog(Context context) {
        // context must be an Activity, because the cast throws for any other Context; a finishing
        // activity gets no dialog.
        if (context != null && !((Activity) context).isFinishing()) {
            NoNetworkDialog dialog = NoNetworkDialog.getInstance(context);
            dialog.showMessage(context.getResources().getString(R.string.nonetwork));
        }
    }

    public static void showNoNetworkWeekDialog(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            NoNetworkDialog dialog = NoNetworkDialog.getInstance(context);
            dialog.showMessage(context.getResources().getString(R.string.nonetwork_week));
        }
    }

    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static String getImei(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        Logger.debug(TAG, "imei:" + imei);
        return imei;
    }

    public static String getAndroidId(Context ctx) {
        String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.debug(TAG, "android_id:" + android_id);
        return android_id;
    }

    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when either the Wi-Fi or the mobile connection is in the CONNECTED state; other
        // network types are not checked.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isNetworkConnected = false;
        if (networkInfo != null) {
            NetworkInfo.State wifiInfo = networkInfo.getState();
            if (NetworkInfo.State.CONNECTED == wifiInfo) {
                isNetworkConnected = true;
            }
        }
        if (connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            NetworkInfo.State mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (NetworkInfo.State.CONNECTED == mobileInfo) {
                isNetworkConnected = true;
            }
        }
        return isNetworkConnected;
    }

    public static int getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // 1 for Wi-Fi, 2 for mobile, and -1 with no active network or any other network type.
        int type = -1;
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    type = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = 1;
                    break;
            }
        }
        return type;
    }

    public static int getNetworkGeneration(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNet = cm.getActiveNetworkInfo();
        // Returns 1 on Wi-Fi, 3 on LTE (subtype 13), 2 on any other mobile subtype, and -1 when
        // not connected or on another network type.
        if (activeNet != null && activeNet.isConnected()) {
            if (activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
                activeNet.getSubtypeName();
                int subType = activeNet.getSubtype();
                switch (subType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                        return 2;
                    case 13: // LTE
                        return 3;
                    default:
                        return 2;
                }
            }
        }
        return -1;
    }

    public static String getAppName() {
        PackageManager packageManager = MyApplication.getInstance().getApplicationContext().getPackageManager();
        return MyApplication.getInstance().getApplicationContext().getApplicationInfo().loadLabel(packageManager).toString();
    }

    public static boolean isRapidClick() {
        boolean rapid = false;
        long currentTime = System.currentTimeMillis();
        // A click within 300 ms of the last accepted one is rapid and does not move the baseline.
        // E.g. with a click accepted at 1000, a call at 1200 is rapid, while one at 1350 is not
        // and becomes the new baseline. A zero or negative gap, as after a clock change, also
        // counts as accepted.
        long timeD = currentTime - lastCallTime;
        if (0 < timeD && timeD < 300L) {
            rapid = true;
        } else {
            lastCallTime = currentTime;
        }
        return rapid;
    }

    public static String getProcessName(Context ctx, int pid) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // Returns null when the process list is unavailable or no running process has the pid.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid)
                    return info.processName;
            }
        }
        return null;
    }
    /**
     * 手机是否开启“自动旋转”功能
     *
     * @return
     */
    public static boolean isAutoRotationOn() {
        // Reads ACCELEROMETER_ROTATION, treating a missing setting as 0, which means off.
        return android.provider.Settings.System.getInt(MyApplication.getInstance().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

    }


    /**
     * 递归方式获取类中的 Field
     * @param object
     * @param fieldName
     * @return
     */
    public static Field getDeclaredFieldInHierarchy(Object object, String fieldName) {
        Field field = null;
        // Searches from the runtime class upward, so a field in a subclass wins over one of the
        // same name in a parent. Object's own fields are never searched, and a miss at every level
        // returns null. The field is returned without changing its accessibility.
        for(Class clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {

            }

        }
        return field;

    }

    public static void disableWifi(Context con){
        try {
            WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
             // Any exception is swallowed, so the caller learns nothing of a failed change.
             wifiManager.setWifiEnabled(false);
        } catch (Exception e) {
        }
    }

    public static void enableWifi(Context con){
        try {
            WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
             wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
        }
    }

    public static Uri getUriForFile(File file){
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {/*其中android.support.v4.content.FileProvider是在V4包的*/
            // From Android N a content URI is built with the authority packageName + ".provider",
            // which must match a FileProvider declared in the manifest; older versions get a plain
            // file URI.
            uri = FileProvider.getUriForFile(MyApplication.getInstance(), MyApplication.getInstance().getPackageName()+".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(int dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static boolean isJson(String s) {
        return isJsonObject(s);
    }

    /** Whether s holds text: neither null nor empty. */
    public static boolean isStringValid(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return isStringValid(s);
    }

    /** Whether the screen may follow the device: the system's auto-rotation is on. */
    public static boolean isPortrait() {
        return isAutoRotationOn();
    }

    public static int getLanguageCode() {
        return getLanguageIndex();
    }

    /** A voice connection error, shown as the weak network notice. */
    public static void handleRtcError(Context context) {
        showNoNetworkWeekDialog(context);
    }

    /** No phone binding exists in this app, so every account counts as bound. */
    public static boolean isBindPhone(Context context) {
        return true;
    }

    public static void showBindPhone(Context context) {
        // Shows the bind-phone notice as a toast from a string resource; the context is not used.
        ToastHelper.showToastResource(R.string.bind_phone_first);
    }
}
