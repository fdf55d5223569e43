/*
 * Turns integer codes used by the transcoder into fixed readable names. Each method is a plain
 * switch with no state, and codes it does not list get a fallback name rather than an exception.
 * The fallback differs per method, so for some codes it is a real mode name and not a marker such
 * as UNKNOWN.
 */
package com.sysadex.transcoder.utils;

public final class EnumNames {

    /**
     * Only static methods are offered, so the private constructor blocks instances.
     */
    private EnumNames() {
    }

    public static String facingName(int facing) {
        switch (facing) {
            case 1:
                return "FRONT";
            case 2:
                return "BACK";
            case 0:
                return "NONE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Codes are sparse: 3, like any other unlisted value, gives UNKNOWN.
     */
    public static String eventName(int event) {
        switch (event) {
            case 1:
                return "CONNECT_SUCCEED";
            case 2:
                return "PUSH_SUCCEED";
            case 4:
                return "ENCODE_KEY_FRAME";
            case 5:
                return "CHANGE_ENCODE_PARAM";
            case 6:
                return "FOUND_KEY_FRAME";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Only 1 is named; every other value, 0 included, gives OTHER.
     */
    public static String streamEndName(int e) {
        switch (e) {
            case 1:
                return "EOS";
            default:
                return "OTHER";
        }
    }

    /**
     * The fallback is a real mode, so 0 or any unlisted code reads as STOP_STREAMING, not as an
     * unknown value.
     */
    public static String keepModeName(int mode) {
        switch (mode) {
            case 1:
                return "KEEP_AUDIO";
            case 2:
                return "KEEP_ALL";
            default:
                return "STOP_STREAMING";
        }
    }

    /**
     * Only 1002 and 1003 are named; 1001 or any other value reads as FIT_XY.
     */
    public static String scaleModeName(int mode) {
        switch (mode) {
            case 1002:
                return "CENTER_CROP";
            case 1003:
                return "CENTER_INSIDE";
            default:
                return "FIT_XY";
        }
    }

    /**
     * Unlisted values, such as 2001, read as NONE.
     */
    public static String orientationName(int orientation) {
        switch (orientation) {
            case 2002:
                return "HORIZONTAL";
            case 2003:
                return "VERTICAL";
            case 2004:
                return "HORIZONTAL_VERTICAL";
            default:
                return "NONE";
        }
    }

    /**
     * Only 1 and 7 are named; everything else reads as UNKNOWN.
     */
    public static String audioSourceName(int source) {
        switch (source) {
            case 1:
                return "MIC";
            case 7:
                return "VOICE_COMMUNICATION";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Only 1 and 2 are named; 0 and all other values read as UNKNOWN.
     */
    public static String bitrateModeName(int bitrateMode) {
        switch (bitrateMode) {
            case 1:
                return "VBR";
            case 2:
                return "CBR";
            default:
                return "UNKNOWN";
        }
    }
}
