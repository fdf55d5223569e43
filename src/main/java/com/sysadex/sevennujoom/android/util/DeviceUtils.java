/*
 * Collects device identity and network details. initDeviceInfo stores phone number, network
 * country, telephony device id and brand_model in static fields. getDeviceId returns an id derived
 * from Build fields, with optional override and fallback. saveVersionInfo copies the app version
 * into ApiConstants, and getIpAddress returns the local IP address. The static fields are shared
 * process-wide and stay null until a loader runs, except deviceModel, which getBrandModel also
 * fills on demand.
 */
package com.sysadex.sevennujoom.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class DeviceUtils{
	public static String phoneNumber;
	private static String deviceId;
	public static String countryCode;
	public static String deviceModel;

    /**
     * Any failure, such as a missing service or a denied permission, is swallowed and leaves the
     * earlier phoneNumber in place.
     */
    public static void loadPhoneNumber(Context cxt)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber=tm.getLine1Number();
        }
        catch ( Exception e )
        {
        }
    }

	/**
	 * ctx only gates the call; the TelephonyManager comes from the application instance. If the
	 * number read throws, the device id read is skipped and the error is printed, but deviceModel
	 * is still set.
	 */
	public static void initDeviceInfo(Context ctx){
		if(ctx!=null){
			TelephonyManager tm = (TelephonyManager)MyApplication.getInstance()
			.getSystemService(Context.TELEPHONY_SERVICE);
			// countryCode is read outside the try, so an exception here reaches the caller.
			countryCode = tm.getNetworkCountryIso();
            try
            {
		        phoneNumber=tm.getLine1Number();
                deviceId = tm.getDeviceId();
            }
            catch ( Exception e )
            {
                ThrowableExtension.printStackTrace(e);
            }
			deviceModel = Build.BRAND+"_"+Build.MODEL;
		}
	}
	
	/**
	 * Resolves in three steps. It takes the Build-derived pseudo id, replaces it with
	 * DeviceIdOverride.value when that is non-empty, and calls FallbackId.generate() only if the
	 * result is still empty. The finally applies the last two steps even when getPseudoDeviceId
	 * throws, and the static field of the same name is not changed here.
	 */
	public static String getDeviceId(){
		String deviceId="";
		TelephonyManager tm = (TelephonyManager)MyApplication.getInstance()
		.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceId=getPseudoDeviceId();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			String overrideDeviceId = TextUtils.isEmpty(DeviceIdOverride.value)?deviceId:DeviceIdOverride.value;
			deviceId = TextUtils.isEmpty(overrideDeviceId)?FallbackId.generate():overrideDeviceId;
		}
		return deviceId;
	}

	public static String getBrandModel(){
		// Fills the shared field on first use when initDeviceInfo has not set it, joining brand
		// and model with an underscore.
		if(TextUtils.isEmpty(deviceModel)){
			deviceModel = Build.BRAND+"_"+Build.MODEL;
		}
		return deviceModel;
	}
	
	/**
	 * A null cxt does nothing, and a NameNotFoundException is printed and leaves both ApiConstants
	 * values as they were.
	 */
	public static void saveVersionInfo(Context cxt){
        if(cxt!=null){
        		PackageManager pckManager = cxt.getPackageManager();
        		
        		PackageInfo packageInfo = null;
        		try {
        			packageInfo = pckManager.getPackageInfo(cxt.getPackageName(), 0);
        		} catch (PackageManager.NameNotFoundException e) {
        			ThrowableExtension.printStackTrace(e);
        		}
        		
        		if (packageInfo != null) { 
        		     //注意，"2.0"对应 packageInfo.versionName 　
        			ApiConstants.pendingHost = packageInfo.versionName;
        		    //注意，2对应的是 packageInfo.versionCode
        			 ApiConstants.pendingCount = packageInfo.versionCode;
        		}
        }
	}

    /**
     * 获取手机ip
     *
     * @param context
     *            上下文
     */
    public static String getIpAddress(Context context) {
        // Tries Wi-Fi first, then the first non-loopback IPv4 address on any interface, then the
        // first non-loopback address of any family. Returns null if all three fail.
        String ip = null;
        try {
            // 获取wifi连接状态下的wifi地址
            ip = getWifiIp(context);
            if (ip == null) {
                // 获取ipv4地址
                ip = getIpv4Address();
                if (ip == null) {
                    ip = getAnyHostAddress();
                }

            }
            return ip;
        } catch (Exception e) {

        }
        return ip;
    }

    private static String getAnyHostAddress() {
        String ipstr = null;
        try {
            // Returns at the first non-loopback address, which can be IPv6 or link-local; the
            // enumeration order decides which one.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipstr = inetAddress.getHostAddress().toString();
                        return ipstr;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ipstr;
    }

    /**
     * 获取 WIFI ip
     *
     * @param context
     * @return
     */
    private static String getWifiIp(Context context) {
        String ip = null;
        try {
            WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = null;
            // With Wi-Fi off this returns null, so the caller falls through to interface scanning.
            // An address of 0 is treated as none in the same way.
            if (!wifi_service.isWifiEnabled()) {
                return null;
            }
            wifiinfo = wifi_service.getConnectionInfo();
            int wifi_ip = wifiinfo.getIpAddress();
            ip = wifi_ip == 0 ? null : formatIp(wifi_ip);

        } catch (Exception e) {
        }

        return ip;
    }

    /**
     * 获取ipv4地址
     *
     * @return
     */
    private static String getIpv4Address() {
        String ipstr = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = nif.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if(inetAddress instanceof Inet4Address) {
                            ipstr = inetAddress.getHostAddress().toString();
                            return ipstr;
                        }

                    }
                }
            }
        } catch (Exception e) {
        }
        return ipstr;
    }

    private static String formatIp(int ipaddress) {
        // The int holds the first octet in its lowest byte, so bytes are read low to high:
        // 0x0100A8C0 gives 192.168.0.1. Masking after the arithmetic shift keeps a last octet of
        // 128 or more positive.
        return (ipaddress & 0xff)+"."+((ipaddress>>8)&0xff)+"."+((ipaddress>>16)&0xff)+"."+(ipaddress>>24&0xff);
    }

    /**
     * 根据硬件信息生成伪设备ID
     *
     * @return
     */
    public static String getPseudoDeviceId() {
        // 使用硬件信息拼凑出来的15位号码
        String m_szDevIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length
                ()
                % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID
                .length()
                % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length()
                % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        // The short id above is "35" plus 13 digits, each the length of one Build string modulo
        // 10, for 15 characters. That string and the serial each give a 32-bit hashCode,
        // sign-extended into the UUID's high and low longs, so the same build values give the same
        // id.
        String m_szAndroidID = null;
        try {
            // A missing field or a null value throws here, and the catch absorbs it.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // 使用serial号
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // 无法获取serial时使用固定值
            String serial = "serial";
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return m_szAndroidID;

    }

    /**
     * Both names return the same resolved id as getDeviceId.
     */
    public static String getImei() {
        return getDeviceId();
    }

    public static String getMachineId() {
        return getDeviceId();
    }

    public static String getMachineType() {
        return getBrandModel();
    }
}
