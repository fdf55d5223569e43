package com.sysadex.transcoder.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.Locale;

/**
 * What this device can do for live streaming, from its API level and codecs.
 */
public final class DeviceUtil {
    private static volatile Boolean hasAvcEncoder;

    private DeviceUtil() {
    }

    /**
     * 19 when the encoders take frames from a surface (API 19 and up), else 16 (byte frames).
     */
    public static int codecApiLevel(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 19 : 16;
    }

    /** A stable id of this device model and build. */
    public static String getDeviceId() {
        String id = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.FINGERPRINT;
        return String.format(Locale.ENGLISH, "%s_%08x", Build.MODEL, id.hashCode()).replace(' ', '_');
    }

    public static boolean supportPushStream(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && hasAvcEncoder();
    }

    public static boolean supportAudioPushStream(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Video link needs the surface encoders to mix the peers' video. */
    public static boolean supportGroupChat(Context context) {
        return supportPushStream(context) && codecApiLevel(context) == 19;
    }

    public static boolean supportAudioGroupChat(Context context) {
        return supportAudioPushStream(context);
    }

    public static boolean supportModifyAudioSetting(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The beauty filter runs in the GL preview. */
    public static boolean supportBeautify(Context context) {
        return codecApiLevel(context) == 19;
    }

    /** Constant bit rate is not asked of the encoders; they run variable. */
    public static boolean useCbr() {
        return false;
    }

    /** Switching echo cancellation restarts the microphone capture. */
    public static boolean supportAecSwitchRestartAudioCapture() {
        return true;
    }

    private static boolean hasAvcEncoder() {
        if (hasAvcEncoder == null) {
            boolean found = false;
            for (int i = 0; i < MediaCodecList.getCodecCount() && !found; i++) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (info.isEncoder()) {
                    for (String type : info.getSupportedTypes()) {
                        if ("video/avc".equalsIgnoreCase(type)) {
                            found = true;
                        }
                    }
                }
            }
            hasAvcEncoder = found;
        }
        return hasAvcEncoder;
    }
}
