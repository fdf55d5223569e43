package com.sysadex.sevennujoom.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sysadex.sevennujoom.android.constant.MyApplication;

/**
 * Leaves the app for another one: a web page in the browser, or an app's page in the store.
 */
public class ExitHelper {

    private static void start(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("ExitHelper", "no app for " + uri);
        }
    }

    /** Opens url in the browser; an empty url does nothing. */
    public static void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            start(MyApplication.getInstance(), Uri.parse(url));
        }
    }

    public static void handleUrl(String url) {
        openUrl(url);
    }

    /** Opens the store page of the app packageName, of this app when it is empty. */
    public static void jumpToPlay(String packageName) {
        Context context = MyApplication.getInstance();
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        start(context, Uri.parse("market://details?id=" + pkg));
    }

    public static void openMarket(Context context) {
        start(context, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    public static void openRating(Activity activity) {
        openMarket(activity);
    }
}
