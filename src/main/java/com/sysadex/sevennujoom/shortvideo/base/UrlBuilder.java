package com.sysadex.sevennujoom.shortvideo.base;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.ApiConstants;

/**
 * Urls of the short-video API and its files, all on ApiConstants.baseHost, and the settings the
 * video compiles use.
 */
public class UrlBuilder {

    /**
     * The list kinds of /video/index/list/{type}/{key}: 0 the square, 1 a topic's videos, 2 a
     * music's videos, 3 the videos of followed users.
     */
    public static final int[] typeIds = {1, 2, 3, 4};

    // Meishe's compile grades: resolution 720p, bitrate high.
    public static final int resolutionGrade = 2;
    public static final int bitrateGrade = 2;

    /**
     * The path, with its %1$s... places filled from args, on the API host. For example,
     * format("/video/song/%1$s", 7) gives baseHost + "/video/song/7".
     */
    public static String format(String path, Object... args) {
        return ApiConstants.baseHost + (args.length == 0 ? path : String.format(path, args));
    }

    public static String buildUrl(String path, Object... args) {
        return format(path, args);
    }

    public static String build(String path, Object... args) {
        return format(path, args);
    }

    /**
     * A file path the server sends, made absolute; a full url or an empty path stays as it is.
     */
    public static String getFullUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return ApiConstants.baseHost + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String toFullUrl(String path) {
        return getFullUrl(path);
    }

    public static String getPicUrl(String path) {
        return getFullUrl(path);
    }

    public static String buildImageUrl(String path) {
        return getFullUrl(path);
    }

    /**
     * The page a shared video opens; the app's link handler reads the id after the last '='.
     */
    public static String getShareUrl(String videoId) {
        return ApiConstants.baseHost + "/mobile/share.shtml?videoId=" + videoId;
    }
}
